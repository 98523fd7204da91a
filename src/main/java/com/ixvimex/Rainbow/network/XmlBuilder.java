/*
 * Builds an XML string with a declaration, a root element and one child per map entry, escaping
 * values but not keys or the root name.
 */
package com.ixvimex.Rainbow.network;

import java.util.HashMap;

public class XmlBuilder {

    private static String escape(String value) {
        // String.valueOf turns a null value into the text "null"; "&" is replaced first so the
        // entities added afterwards are not escaped again.
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static String toXml(HashMap<String, String> map, String root) {
        StringBuilder xml = new StringBuilder();
        xml.append(String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><%s>", root));
        // Children follow HashMap iteration order, so their order is not fixed.
        String[] keys = map.keySet().toArray(new String[map.size()]);
        for(int i = 0; i < keys.length; i++) {
            String key = keys[i];
            xml.append(String.format("<%s>%s</%s>", key, escape(map.get(key)), key));
        }
        xml.append(String.format("</%s>", root));
        return xml.toString();
    }    

}
