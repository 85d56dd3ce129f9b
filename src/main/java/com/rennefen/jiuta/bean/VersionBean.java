/*
 * Holds two strings, appPhone and version. version is text, so a plain string compare ranks "1.10"
 * before "1.9"; parse it before comparing.
 */
package com.rennefen.jiuta.bean;

public class VersionBean {
    private String appPhone;
    private String version;
    public String getAppPhone() { return appPhone; }
    public void setAppPhone(String appPhone) { this.appPhone = appPhone; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}
