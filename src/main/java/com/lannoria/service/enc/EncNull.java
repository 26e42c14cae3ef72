/*
 * An EncNum subclass that only passes 0 to its superclass constructor and overrides nothing.
 */
package com.lannoria.service.enc;

import com.melrevo.security.enc.EncNum;

public class EncNull extends EncNum {

    public EncNull() {
        super(0);
    }

}
