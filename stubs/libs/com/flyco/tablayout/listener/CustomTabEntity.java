// Stand-in of FlycoTabLayout 2.1.x written for this project.
package com.flyco.tablayout.listener;

/** One tab of a CommonTabLayout: title and icons (0 = no icon). */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
