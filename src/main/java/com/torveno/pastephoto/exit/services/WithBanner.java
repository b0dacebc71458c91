/*
 * An immutable record of one promoted app, with ten string fields set once in the constructor.
 * Only the app name and package name have getters, so the other eight fields are stored but cannot
 * be read from outside the class.
 */
package com.torveno.pastephoto.exit.services;

public class WithBanner
{
    private final String Id, AcName, AppName, PackageName, ShortDiscription, Logo, Icon, PromoBanner, Views, Downloads;

    public WithBanner(String Id, String AcName, String AppName, String PackageName, String ShortDiscription,
                      String Logo, String Icon, String PromoBanner, String Views, String Downloads)
    {
        this.Id = Id;
        this.AcName = AcName;
        this.AppName = AppName;
        this.PackageName = PackageName;
        this.ShortDiscription = ShortDiscription;
        this.Logo = Logo;
        this.Icon = Icon;
        this.PromoBanner = PromoBanner;
        this.Views = Views;
        this.Downloads = Downloads;
    }

    public String getAppName()
    {
        return AppName;
    }

    public String getPackageName()
    {
        return PackageName;
    }
}
