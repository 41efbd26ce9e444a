/*
 * Checks at startup that the running app's package name and signing certificate match expected
 * values, and ends the process otherwise. validateApp runs the name check first. It then hashes
 * each signing certificate with SHA-256, encodes it as Base64 and requires one to equal
 * AppConfig.signature; any failure calls exitProcess(0).
 */
package com.selvatix.vimo.utils.security

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import com.selvatix.vimo.AppConfig
import java.security.MessageDigest
import kotlin.system.exitProcess

class AppValidation {
	
	companion object {
		
		private fun getApplicationSignature(context: Context): List<String> {
			val packageName = context.packageName
			return try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					val packageInfo: PackageInfo = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
					packageInfo.signingInfo!!.run {
						// With several signers, the current signers are compared; with one, its
						// whole rotation history is, so an older certificate in that history still
						// matches.
						if (this.hasMultipleSigners()) this.apkContentsSigners else this.signingCertificateHistory
					}
				} else {
					val packageInfo: PackageInfo = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
					packageInfo.signatures!!
				}.map { signature ->
					// Hash the signature with SHA-256 and encode it as Base64
					MessageDigest.getInstance("SHA-256").run {
						update(signature.toByteArray())
						// trim drops the line break that Base64.DEFAULT appends, so the result can
						// equal a plain stored string.
						Base64.encodeToString(digest(), Base64.DEFAULT).trim()
					}
				}
			} catch (e: Exception) {
				// Any lookup failure yields an empty list, which validateSignature treats as a
				// failed check.
				emptyList()
			}
		}
		
		private fun validatePackageName(context: Context) {
			val packageName = context.packageName.trim()
			// "com.selvatix.vimo" is exactly 18 characters.
			if (packageName.length != 18 || !packageName.startsWith("com.darin") || !packageName.endsWith(".vimo")) {
				exitProcess(0)
			}
		}
		
		private fun validateSignature(context: Context, targetSignature: String) {
			val signatures = getApplicationSignature(context)
			if (signatures.isEmpty()) {
				exitProcess(0)
			} else if (!signatures.contains(targetSignature)) {
				exitProcess(0)
			}
		}
		
		fun validateApp(context: Context) {
			validatePackageName(context)
			validateSignature(context, AppConfig.signature)
		}
	}
}
