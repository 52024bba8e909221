/*
 * A plain holder for a privacy text: language, version, body and two check strings, with a
 * no-argument constructor and a getter and setter for each field. It has no logic, and every field
 * stays null until set.
 */
package com.galvavel.antiabandon.model;

public class Privacy {

    public String language;
    public String version;
    public String body;
    public String checks;
    public String checks_optional;

    public Privacy(){

    }


    public String getBody() {
        return body;
    }

    public String getChecks() {
        return checks;
    }

    public String getChecks_optional() {
        return checks_optional;
    }

    public String getLanguage() {
        return language;
    }

    public String getVersion() {
        return version;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setChecks(String checks) {
        this.checks = checks;
    }

    public void setChecks_optional(String checks_optional) {
        this.checks_optional = checks_optional;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
