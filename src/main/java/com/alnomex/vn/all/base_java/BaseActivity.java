/*
 * Empty abstract subclass of the shared base activity, for activities in this package.
 */
package com.alnomex.vn.all.base_java;

public abstract class BaseActivity extends com.alnomex.vn.all.base.BaseActivity {

}
