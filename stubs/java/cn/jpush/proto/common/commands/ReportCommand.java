// Stand-in for JPush's ReportCommand: a JSON report sent over the push connection.
package cn.jpush.proto.common.commands;

public class ReportCommand extends Command {
    public final String sdkVersion;
    public final String json;

    public ReportCommand(long reportId, String sdkVersion, String json) {
        super(reportId, null);
        this.sdkVersion = sdkVersion;
        this.json = json;
    }
}
