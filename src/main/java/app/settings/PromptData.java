/*
 * Holds the text and options for a prompt described by settings: a title and message, accept,
 * cancel and report labels, and two flags.
 */
package app.settings;

/** Prompt data held in the app settings. */
public class PromptData {

  public final String title;
  public final String message;

  public final String acceptText;
  public final boolean sendsReports;
  public final String cancelText;
  /**
   * Set independently of cancelText, which may be non-null even when this is false.
   */
  public final boolean showCancelOption;
  public final String reportText;

  public PromptData(
      String title,
      String message,
      String acceptText,
      boolean sendsReports,
      String cancelText,
      boolean showCancelOption,
      String reportText) {
    this.title = title;
    this.message = message;
    this.acceptText = acceptText;
    this.sendsReports = sendsReports;
    this.cancelText = cancelText;
    this.showCancelOption = showCancelOption;
    this.reportText = reportText;
  }
}
