package com.daldavel.module.util;

/* A module version: major.minor.build, then the status (if any) and the revision (if not 0). */
public class VersionEx {
    private final int major;
    private final int minor;
    private final int build;
    private final String status;
    private final int revision;

    public VersionEx(int major, int minor, int build, String status, int revision) {
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.status = status;
        this.revision = revision;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(major).append('.').append(minor).append('.').append(build);
        if (status != null && status.length() > 0) {
            b.append('-').append(status);
        }
        if (revision != 0) {
            b.append(" r").append(revision);
        }
        return b.toString();
    }
}
