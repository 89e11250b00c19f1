// Stand-in for PictureSelector 2.x's com.luck.picture.lib.style.PictureParameterStyle: the picker's
// look; the app only passes one (or null) along, so it has no settings here.
package com.luck.picture.lib.style;

public class PictureParameterStyle {
}
