// Stand-in for the promotion library: an app it would promote; none is ever loaded.
package net.fenvaro.android.xmlparser;

public class GiftEntity {
}
