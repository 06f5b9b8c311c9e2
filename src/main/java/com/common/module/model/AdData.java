package com.common.module.model;

import java.util.List;

/**
 * One ad category of the server response; only whether it holds ads is read.
 */
public class AdData {
    private List<Object> adsOfThisCategory;

    public List<Object> getAdsOfThisCategory() {
        return adsOfThisCategory;
    }
}
