/*
 * Holds one page of results as public fields: a raw list of items, a total, an offset and a token,
 * with getters for all of them except the offset.
 */
package com.rentebex.motorola.mail.engine;

import java.util.ArrayList;

public class ResultPage {
    public ArrayList items = new ArrayList();
    public int total = 0;
    public String token = null;
    public int offset = 0;
    
    public int getTotal() {
        return total;
    }
    
    public String getToken() {
        return token;
    }
    
    public ArrayList getItems() {
        return items;
    }
}
