/*
 * Resolves area names to codes and codes back to names by scanning the shared indexed collection
 * BaseApplication.mAreaAdrDao of AreaAdrInfo rows from first to last. Name lookups chain: province
 * first, then a city under the returned province code, then a district under the returned city
 * code. Each method returns the first match in list order, or null when nothing matches, including
 * on an empty collection.
 */
package com.brinera.massagechaircomm.data;

import com.brinera.massagechaircomm.ui.BaseApplication;

public class AreaAdrQueryUtils {

    /////////////////////查询省级列表代码////////////////////////
    public static String queryProvinceCode(String name){
        for (int i = 0; i < BaseApplication.mAreaAdrDao.size(); i++){
            AreaAdrInfo info = BaseApplication.mAreaAdrDao.get(i);
            if(name.contains(info.getmName()) && info.getmCode().equals("1")){
                return info.getmFristCode();
            }
        }
        return null;
    }
    /////////////////////查询城市列表代码////////////////////////
    public static String queryCityCode(String name, String provinceCode){
        // Besides containment and level "2", the row's mSecondCode must equal provinceCode, so
        // same-named cities under other provinces are skipped.
        for (int i = 0; i < BaseApplication.mAreaAdrDao.size(); i++){
            AreaAdrInfo info = BaseApplication.mAreaAdrDao.get(i);
            if(name.contains(info.getmName()) && info.getmCode().equals("2")){
                String secondCode = info.getmSecondCode();
                if(secondCode.equals(provinceCode)){
                    return info.getmFristCode();
                }
            }
        }
        return null;
    }
    /////////////////////查询区列表代码////////////////////////
    public static String queryDistrictCode(String name, String cityCode){
        for (int i = 0; i < BaseApplication.mAreaAdrDao.size(); i++){
            AreaAdrInfo info = BaseApplication.mAreaAdrDao.get(i);
            if(name.contains(info.getmName()) && info.getmCode().equals("3")){
                String secondCode = info.getmSecondCode();
                if(secondCode.equals(cityCode)){
                    return info.getmFristCode();
                }
            }
        }
        return null;
    }
    /////////////////////查询省列表////////////////////////
    public static String queryProvinceName(String code){
        for (int i = 0; i < BaseApplication.mAreaAdrDao.size(); i++){
            AreaAdrInfo info = BaseApplication.mAreaAdrDao.get(i);
            // Compares code with mFristCode at any level, since mCode is not checked here.
            if(code.equals(info.getmFristCode())){
                return info.getmName();
            }
        }
        return null;
    }
    /////////////////////查询市列表////////////////////////
    public static String queryCityName(String provinceCode, String cityCode){
        for (int i = 0; i < BaseApplication.mAreaAdrDao.size(); i++){
            AreaAdrInfo info = BaseApplication.mAreaAdrDao.get(i);
            // A row matches only when both its own code and its parent code agree, which tells
            // apart equal city codes under different provinces.
            if(cityCode.equals(info.getmFristCode()) && provinceCode.equals(info.getmSecondCode())){
                return info.getmName();
            }
        }
        return null;
    }
    /////////////////////查询区列表////////////////////////
    public static String queryDistrictName( String cityCode,String districtCode){
        for (int i = 0; i < BaseApplication.mAreaAdrDao.size(); i++){
            AreaAdrInfo info = BaseApplication.mAreaAdrDao.get(i);
            if(districtCode.equals(info.getmFristCode()) && cityCode.equals(info.getmSecondCode())){
                return info.getmName();
            }
        }
        return null;
    }
}
