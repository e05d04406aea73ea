/*
 * Two host-and-port constants, each run once through URLConfig.follow at class load.
 */
package com.selletix.jxtcloud.config;

/**
 * Describe: 配置ip相关
 */
public class IpConfig {
    public static final String JXT_IP = URLConfig.follow("203.0.113.1:8080");
    public static final String SZHXY_IP = URLConfig.follow("203.0.113.2:81");
}
