/*
 * A FileProvider subclass that adds nothing of its own.
 */
package imagetopdf.converter;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {}
