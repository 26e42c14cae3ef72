package com.melrevo.report;

/**
 * What the network failure collection leaves out: requests of the report endpoint itself, so that a
 * failing report does not record (and later report) its own failure.
 */
public class NetworkReportContent {
    public static String[] excludeList = {"v4/report/commonReport"};
}
