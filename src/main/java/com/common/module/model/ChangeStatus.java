package com.common.module.model;

/**
 * The promotion shown by DemoActivity. buttonText is "Label##Action" or a single label.
 */
public class ChangeStatus {
    private String appLogo;
    private String description;
    private String buttonText;
    private String playStoreUrl;

    public String getAppLogo() {
        return appLogo;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }
}
