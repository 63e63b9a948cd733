// Stand-in for the afinal library's AjaxParams: only named by FinalHttp.download's signature (the app passes null).
package net.tsz.afinal.http;

public class AjaxParams {
}
