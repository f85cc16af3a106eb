/*
 * Public-field variant of a policy response with the same three status constants, plus a nested
 * holder that carries only the privacy text.
 */
package bdi.kwif.zxolan.entity;

public class PolicyModel {
    public static final int SUCCESSCODE = 200;
    public static final int USEREXISTCODE = 1;
    public static final int ERRORCODE = 0;

    public int code;
    public String msg;
    public Obj obj;

    public static class Obj {
        public String privContent;//隐私
    }

}
