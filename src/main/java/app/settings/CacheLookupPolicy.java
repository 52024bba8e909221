package app.settings;

/** Whether a settings load may answer from the cached settings. */
public enum CacheLookupPolicy {
  /** Answers from the cache while it has not expired, else asks the server. */
  USE_CACHE,
  /** Asks the server. */
  SKIP_CACHE_LOOKUP
}
