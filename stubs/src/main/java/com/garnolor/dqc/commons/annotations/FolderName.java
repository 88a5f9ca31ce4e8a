// Stand-in for the product's platform: configuration annotation, read by the platform's editors.
package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FolderName {
    boolean existing();
}
