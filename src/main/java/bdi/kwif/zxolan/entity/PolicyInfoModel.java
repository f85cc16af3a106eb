/*
 * Response wrapper holding a status code, a message and a nested PolicyInfoObjModel. msg starts
 * empty and obj starts as an empty instance, so both read as non-null unless a setter is passed
 * null.
 */
package bdi.kwif.zxolan.entity;

public final class PolicyInfoModel {

    private int code;
    private String msg = "";
    private PolicyInfoObjModel obj = new PolicyInfoObjModel();

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final PolicyInfoObjModel getObj() {
        return this.obj;
    }

    public final void setObj(PolicyInfoObjModel obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        // Embeds obj through its own toString, which prints only its pageUrl.
        return "PolicyInfoModel(code=" + this.code + ", msg='" + this.msg + "', obj=" + this.obj + ')';
    }
}
