/*
 * Lazily created single instance that hands out new ParamsMap objects, optionally seeded with one
 * name-value pair.
 */
package cn.ke51.caixinchart.net.http.utils;

public class ParamsMaker {
    private static ParamsMaker instance;

    public static ParamsMaker get(){
        if(instance==null){
            instance = new ParamsMaker();
        }
        return instance;
    }

    /**
     * Each call returns a fresh map, so maps are not shared between requests.
     */
    public ParamsMap make(String firstName, String firstValue) {
        ParamsMap map = new ParamsMap();
        map.put(firstName, firstValue);
        return map;
    }

    public ParamsMap make(){
        return new ParamsMap();
    }



}
