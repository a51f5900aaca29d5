/*
 * A ContactObj that also carries a public letter string.
 */
package com.talletra.ai._legacy.dal;

public class ContactLetterObj extends ContactObj {
    public String letter;
}
