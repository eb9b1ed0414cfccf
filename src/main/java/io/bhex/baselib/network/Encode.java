/*
 * Static helpers for salted MD5 hex digests, for reading the app's signing certificates, and for
 * UTF-8 URL encoding and decoding. The MD5 methods append a fixed suffix before hashing and return
 * 32 lowercase hex characters. The signature methods ask PackageManager for signature data and
 * either return it or print certificate details to standard output. The URL methods turn any
 * caught failure into an empty string.
 */
package io.bhex.baselib.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class Encode {

  public static synchronized String encodeMD5(String input) {
    input = input + "GS";
    return new String(Hex.encodeHex(DigestUtils.md5(input)));
  }

  /**
   * Same digest steps as the overload above with a different suffix appended, so the same input
   * gives a different digest.
   */
  public static synchronized String encodeMD5(String input, Context context) {
    input = input + "exchange.example";
    return new String(Hex.encodeHex(DigestUtils.md5(input)));
  }

  public static Signature[] getRawSignature(Context context, String packageName) {
    // Returns null for a null or empty name, or when the package is not installed, instead of
    // throwing.
    if ((packageName == null) || (packageName.length() == 0)) {
      return null;
    }
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo;
    try {
      // 64 is the value of PackageManager.GET_SIGNATURES, so the signatures array is filled in on
      // the returned info.
      packageInfo = packageManager.getPackageInfo(packageName, 64);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
    if (packageInfo == null) {
      return null;
    }
    return packageInfo.signatures;
  }

  public static String getSign(Context context) {
    List packages = context.getPackageManager().getInstalledPackages(64);
    Iterator iterator = packages.iterator();
    PackageInfo packageInfo;
    String str;
    // Scans the installed packages until one matches this app's own package name. It returns null
    // when none matches, and otherwise the first signature encoded as a hex character string.
    do {
      if (!iterator.hasNext()) {
        return null;
      }
      packageInfo = (PackageInfo) iterator.next();
      str = packageInfo.packageName;
    } while (!str.equals(context.getPackageName()));
    return packageInfo.signatures[0].toCharsString();
  }

  /**
   * 获取签名,调用函数即可
   */
  public static void getSingInfo(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
      //通过返回的包中签名信息
      Signature[] signatures = packageInfo.signatures;
      //解析签名
      Encode.parseSignature(signatures[0].toByteArray());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 解析签名参数
   */
  public static void parseSignature(byte[] signature) {

    try {
      CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
      X509Certificate cert = (X509Certificate) certFactory
          .generateCertificate(new ByteArrayInputStream(signature));
      //打印签名信息
      String pubKey = cert.getPublicKey().toString();
      String signNumber = cert.getSerialNumber().toString();
      // Only prints the algorithm name, public key, serial number and subject DN; nothing is
      // returned to the caller.
      System.out.println("signName:" + cert.getSigAlgName());
      System.out.println("pubKey:" + pubKey);
      System.out.println("signNumber:" + signNumber);
      System.out.println("subjectDN:" + cert.getSubjectDN().toString());
    } catch (CertificateException e) {
      e.printStackTrace();
    }
  }

  /**
   * URLEncoder编码:默认UTF-8编码 编码成功返回,utf-8编码,否则返回空字符串.
   */
  public static String urlEncode(String url) {
    String str = "";
    try {
      str = URLEncoder.encode(url, "utf-8");
    } catch (Exception e) {
      // Any failure, including a null url, yields an empty string rather than an exception.
      str = "";
    }
    return str;
  }

  /**
   * URLDecoder解码:默认UTF-8编码 解码成功返回,utf-8解码,否则返回空字符串.
   */
  public static String urlDecode(String url) {
    String str = "";
    try {
      str = URLDecoder.decode(url, "utf-8");
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      str = "";
    }
    return str;
  }
}
