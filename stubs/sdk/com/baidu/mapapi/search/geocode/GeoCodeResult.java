// Stand-in for the Baidu map SDK's GeoCodeResult, not the real SDK. The app never asks for a
// forward geocode, so no instance is ever made.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
