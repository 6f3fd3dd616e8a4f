// Stand-in for the Samsung Pen SDK's SpenObjectBase (device SDK, not served):
// base type of page objects; the stand-in never creates any.
package com.samsung.android.sdk.pen.document;

public class SpenObjectBase {
}
