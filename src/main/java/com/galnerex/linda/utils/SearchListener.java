/*
 * Callback carrying a search word plus the page number and page size to fetch.
 */
package com.galnerex.linda.utils;

public interface SearchListener {
	void search(String word,int page,int pagesize);
}
