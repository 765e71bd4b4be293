/*
 * Declares four setters that install the actions of a path visitor, one for each visit event. Each
 * action is a Kotlin Function2 that takes the path and a second argument and returns a
 * FileVisitResult.
 */
package app.util;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import kotlin.SinceKotlin;
import kotlin.io.path.ExperimentalPathApi;
import kotlin.jvm.functions.Function2;

@ExperimentalPathApi
@SinceKotlin(
      version = "1.7"
)
public interface FileVisitorConfig {
   void setPreVisitDirectoryAction(Function2<? super Path, ? super BasicFileAttributes, ? extends FileVisitResult> action);

   /**
    * The post-visit action and the failure action get an IOException as their second argument,
    * where the other two get file attributes.
    */
   void setPostVisitDirectoryAction(Function2<? super Path, ? super IOException, ? extends FileVisitResult> action);

   void setVisitFailedAction(Function2<? super Path, ? super IOException, ? extends FileVisitResult> action);

   void setVisitFileAction(Function2<? super Path, ? super BasicFileAttributes, ? extends FileVisitResult> action);
}
