/*
 * Lets a component react whenever the search query text changes.
 */
package com.talletra.ai._legacy.ui;

public interface Searchable {
    void onSearchTextChanged(String query);
}
