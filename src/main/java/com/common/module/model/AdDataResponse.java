package com.common.module.model;

import java.util.List;

/**
 * The ad server's answer, stored whole in the app data file.
 */
public class AdDataResponse {
    private boolean isError;
    private List<AdData> data;
    private ChangeStatus changeStatus;

    public boolean getIsError() {
        return isError;
    }

    public List<AdData> getData() {
        return data;
    }

    public ChangeStatus getChangeStatus() {
        return changeStatus;
    }
}
