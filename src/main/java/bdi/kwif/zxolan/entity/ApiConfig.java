/*
 * Holds the base address and relative endpoint paths as string constants that are joined to build
 * request URLs.
 */
package bdi.kwif.zxolan.entity;

public class ApiConfig {
    public static final String baseUrl = "http://advert.example/m/";

    public static final String queryConfigByKey = "api/queryConfigByKey";
    //请求：/api/getPolicyInfo
    public static final String getPolicyInfo = "api/getPolicyInfo";

}
