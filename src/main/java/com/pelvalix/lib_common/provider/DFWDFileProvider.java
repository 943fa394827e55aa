/*
 * Subclasses androidx FileProvider without adding or overriding any behaviour.
 */
package com.pelvalix.lib_common.provider;

import androidx.core.content.FileProvider;

public class DFWDFileProvider extends FileProvider {
}
