/*
 * Rejects an AppInfo that is null or partly filled, so incomplete records are not used.
 */
package app.metrics.trace;

import app.metrics.model.AppInfo;

public final class AppSessionValidator extends SessionValidator {
    public final AppInfo session;

    public AppSessionValidator(AppInfo perfSession) {
        this.session = perfSession;
    }

    @Override
    public final boolean isValid() {
        // The nested appInfo may be absent, but if present it needs both packageName and version.
        return !(session == null || session.appId == null || session.instanceId == null || session.processState == null || (session.appInfo != null && (session.appInfo.packageName == null || session.appInfo.version == null)));
    }
}
