/*
 * Growable list of boxed bytes that can drop its first 63 entries in place and copy every element,
 * in order, into a new primitive byte array.
 */
package com.prisazo.vertexconfigtool;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class CIDArrayList extends ArrayList<Byte> {
    static final private int CIDLENGTH = 21;  
    static final private int CIDINDEX = 42;  
    
    public CIDArrayList() {
        
    }
    
    
    public void stripCIDHeader() {
        removeRange(0,63);
    }
    
    public byte[] toByteArray() {
        Byte[] current = toArray(new Byte[0]);
        byte[] rtn = new byte[current.length];
        for (int i = 0; i < current.length; ++i) rtn[i] = current[i];
        return rtn;
    }
}
