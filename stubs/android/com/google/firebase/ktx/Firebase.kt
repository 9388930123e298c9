// Stand-in for Firebase's Kotlin entry point (firebase-common-ktx): the object that the products'
// ktx extensions, such as Firebase.remoteConfig, hang on.
package com.google.firebase.ktx

object Firebase
