/*
 * Contract for adapters that take a filter string.
 */
package com.talletra.ai._legacy.ui.adapters;

public interface FilterableAdapter {
    void filter(String str);
}
