/*
 * A plain holder for the login result: a token, merchant name and id, and several flags kept as
 * strings. No field is checked or changed when it is set.
 */
package com.brinera.massagechaircomm.global;

public class LoginInfo {
	// 特殊商户
	int special = 0;
	String token;
	String shanghuname;
	String shanghuid;
	String pushswitch;
	String flag;
	String msg;
    String withdraw;
	String view;

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPushswitch() {
		return pushswitch;
	}

	public void setPushswitch(String pushswitch) {
		this.pushswitch = pushswitch;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Despite its "is" name, this returns the msg string as it is, and it may be null.
	 */
	public String isMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getShanghuname() {
		return shanghuname;
	}

	public void setShanghuname(String shanghuname) {
		this.shanghuname = shanghuname;
	}

	public String getShanghuid() {
		return shanghuid;
	}

	public void setShanghuid(String shanghuid) {
		this.shanghuid = shanghuid;
	}

}
