/*
 * Holds server addresses. The base URLs and broker hosts can be overridden by system properties,
 * and the other constants are endpoint paths that GetUrl or GetUrls join to a base. GetInetAddress
 * resolves a host on a background thread and stores a tcp broker URL on port 1883 in the static
 * URL field. If the lookup fails, it falls back to readurl. Until that thread finishes, URL stays
 * empty.
 */
package com.ixmelix.GreenSmart.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Info: 服务器网址,工具栏
 */
public class HttpUrlUtils {
    /**
     * Full-text endpoint address, read from a system property with a built-in default.
     */
    public static final String BASEURL = System.getProperty("greensmart.baseurl.full", "http://192.168.1.143/greenp1/getSystemFullText_if.do");

    public static final String readurl = System.getProperty("greensmart.mqtt.host", "203.0.113.10");
    public static final String readurl1 = System.getProperty("greensmart.mqtt.host1", "203.0.113.11");
    /**
     * Empty until a GetInetAddress thread finishes, and each call overwrites it.
     */
    public static String URL = "";
    public static void GetInetAddress(final String host){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The resolved IP text replaces the host name, so the broker URL holds an
                    // address rather than a name.
                    URL = "tcp://"+InetAddress.getByName(host).getHostAddress()+":1883";
                } catch (UnknownHostException e) {
                    // On lookup failure the fallback uses readurl, not the host that was passed
                    // in.
                    URL = "tcp://"+readurl+":1883";
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Endpoint paths below are relative to one of these two bases, which differ only in their last
     * path segment.
     */
    public static final String Baseurl = System.getProperty("greensmart.baseurl", "http://server.example:8085/greenp1/");
    public static final String Baseurls = System.getProperty("greensmart.baseurls", "http://server.example:8085/greenp/");
    //获得服务器
    public final static String getServer = "getserver_if.do";

    //升级
    public final static String get_version_if = "get_version_if.do";

    public final static String get_system_version_if = "get_system_version_if.do";

    //邮箱登录发送验证码
    public final static String email_reset_passwd_url = "forgetpwd_if.do";

    //重置密码的网页
    public final static String reset_abort_url = "get_config_webview_if.do";

    //账号邮箱 密码验证
    public final static String email_reset_passwd_verify_url = "verifyuser_if.do";

    //登陆
    public final static String login_url = "login_if.do";
    public final static String register_url = "register_if.do";
    //发送验证码
    public final static String sendmsg_url = "sendmsg_if.do";
    public final static String reset_passwd_url = "reset_passwd_if.do";
    public final static String buy_address = "getSystemFullText_if.do";
    public final static String change_headimg_if = "change_headimg_if.do";

    //第三方登录
    public final static String login_urls = "login_third_if.do";

    //上传联系人方式
    public final static String upload_userInfo = "upload_userInfo_if.do";

    //修改密码
    public final static String modify_passwd_if = "modify_passwd_if.do";

    //修改个人信息
    public final static String modify_userinfo_if = "modify_userinfo_if.do";
    public final static String addReply_if = "addReply_if.do";

    /**
     * 获取远程备份数据
     */
    public final static String get_backup_if = "get_backup_if.do";

    /**
     * 删除远程
     */
    public final static String del_backup_if = "delete_backup_if.do?";
    /**
     * 增加远程备份
     */
    public final static String add_backup_if = "add_backup_if.do";

    /**
     * Joins by plain concatenation, so GetUrl(login_url) gives Baseurl followed by login_if.do.
     * The base already ends in a slash, so a path starting with one would produce a double slash.
     */
    public static String GetUrl(String url) {
        return Baseurl + url;
    }

    /**
     * Same as GetUrl, but on the second base.
     */
    public static String GetUrls(String url) {
        return Baseurls + url;
    }
}
