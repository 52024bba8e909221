package app.metrics.trace;

import app.metrics.model.AppInfo;

public final class AppSessionValidator extends SessionValidator {
    public final AppInfo session;

    public AppSessionValidator(AppInfo perfSession) {
        this.session = perfSession;
    }

    @Override
    public final boolean isValid() {
        AppInfo perfSession = this.session;
        // Requires appId, instanceId and sessionIndex; appInfo may be null, but if present needs
        // packageName and version.
        return (perfSession == null || perfSession.appId == null || perfSession.instanceId == null || perfSession.processState == null || (perfSession.appInfo != null && (perfSession.appInfo.packageName == null || perfSession.appInfo.version == null))) ? false : true;
    }
}
