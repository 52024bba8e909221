package app.settings;

/** The profiling part of the settings; the settings answer carries nothing for it that is read. */
public class ProfilingSettings {}
