/*
 * Plain data holder for a configuration response: a status code and message, two integer flags,
 * and a string-to-string map, each read and written through a getter and setter pair.
 */
package bdi.kwif.zxolan.entity;

import java.util.Map;

public class AdConfigModel {
    public static final int SUCCESSCODE = 200;   //返回标识成功
    public static final int USEREXISTCODE = 1;   //用户已存在
    public static final int ERRORCODE = 0;   //返回标识失败

    private int closeAd;
    /**
     * An unset code stays 0, which equals ERRORCODE.
     */
    private int code;
    private String msg;
    private int vacation;
    /**
     * Stays null until setObj is called, so callers of getObj must handle null.
     */
    private Map<String, String> obj;

    public int getCloseAd() {
        return closeAd;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }

    public int getVacation() {
        return vacation;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }
}
