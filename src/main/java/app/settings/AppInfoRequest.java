/*
 * Holds the device, install and app identity values that SettingsManager gathers once and passes
 * to the settings source, which uses them in settings requests.
 */
package app.settings;

/**
 * Attributes of the application that are used in requests for settings.
 */
public class AppInfoRequest {

  /**
   * SettingsManager fills this with the value from InstallationIdProvider.
   */
  public final String apiKey;
  public final String deviceModel;
  /**
   * Filled from the sanitized Build.VERSION.INCREMENTAL.
   */
  public final String osBuildVersion;
  public final String osVersion;
  public final String advertisingId;
  public final String installationId;
  public final String androidId;
  /**
   * Holds a hash of the instance source string rather than the raw value.
   */
  public final String instanceId;
  public final String displayVersion;
  public final String buildVersion;
  /**
   * Numeric id of the InstallerSource matched from the installer package name.
   */
  public final int source;
  public final String applicationPackageName;

  public AppInfoRequest(
      String apiKey,
      String deviceModel,
      String osBuildVersion,
      String osVersion,
      String advertisingId,
      String installationId,
      String androidId,
      String instanceId,
      String displayVersion,
      String buildVersion,
      int source,
      String applicationPackageName) {
    this.apiKey = apiKey;
    this.deviceModel = deviceModel;
    this.osBuildVersion = osBuildVersion;
    this.osVersion = osVersion;
    this.advertisingId = advertisingId;
    this.installationId = installationId;
    this.androidId = androidId;
    this.instanceId = instanceId;
    this.displayVersion = displayVersion;
    this.buildVersion = buildVersion;
    this.source = source;
    this.applicationPackageName = applicationPackageName;
  }
}
