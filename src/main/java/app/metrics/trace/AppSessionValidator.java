package app.metrics.trace;

import b.f.a.a.i.i.PerfSession;

public final class AppSessionValidator extends SessionValidator {
    public final PerfSession session;

    public AppSessionValidator(PerfSession perfSession) {
        this.session = perfSession;
    }

    @Override
    public final boolean isValid() {
        PerfSession perfSession = this.session;
        // Requires appId, instanceId and sessionIndex; appInfo may be null, but if present needs
        // packageName and version.
        return (perfSession == null || perfSession.appId == null || perfSession.instanceId == null || perfSession.sessionIndex == null || (perfSession.appInfo != null && (perfSession.appInfo.packageName == null || perfSession.appInfo.version == null))) ? false : true;
    }
}
