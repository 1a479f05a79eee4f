/*
 * Fixed list of industries, each with a numeric code from 1 to 14 and a display label, plus
 * lookups between labels and constants.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 *  所属行业
 *
 */
public enum Industry {
    INDUSTRY_DINING(1,"餐饮"),
    INDUSTRY_REALTY(2,"房地产"),
    INDUSTRY_EDUCATION(3,"教育"),
    INDUSTRY_EDUCATION_FRONT(4,"前台教育"),
    INDUSTRY_HOTEL(5,"酒店"),
    INDUSTRY_FINANCE(6,"金融"),
    INDUSTRY_MALL(7,"商场"),
    INDUSTRY_MEDICAL(8,"医疗"),
    INDUSTRY_FILM(9,"影视文化"),
    INDUSTRY_TRAFFIC(10,"交通工具"),
    INDUSTRY_INTERNET(11,"互联网"),
    INDUSTRY_ENVIRONMENTAL(12,"环保"),
    INDUSTRY_RECRUITMENT(13,"招聘"),
    INDUSTRY_OTHER(14,"其他");


    int code;
    String label;

    Industry(int code,String label){
        this.code = code;
        this.label = label;
    }

    public int getCode(){
        return this.code;
    }

    public String getLabel(){
        return this.label;
    }

    /**
     * Labels come out in declaration order, so index i matches values()[i] and code i + 1.
     */
    public static List<String> getLabels(){
        List<String> mList = new ArrayList<>();
        Industry[] list = values();
        for (Industry data : list) {
            mList.add(data.getLabel());
        }
        return mList;
    }

    /**
     * Compares labels exactly, and an unknown label, including null, returns null. Each label
     * appears once, so the match is unique.
     */
    public static Industry fromLabel(String label){
        Industry[] list = values();
        for (Industry data : list) {
            if(data.getLabel().equals(label)){
                return data;
            }
        }
        return null;
    }
}
