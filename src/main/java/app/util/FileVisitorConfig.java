package app.util;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Setters for the four file-visit callbacks. Each action receives the path plus either the
 * attributes or the IOException.
 */
@ExperimentalMarker
@SinceVersion(
      version = "1.7"
)
public interface FileVisitorConfig {
   void setPreVisitDirectoryAction(FileVisitAction<? super Path, ? super BasicFileAttributes, ? extends FileVisitResult> action);

   void setPostVisitDirectoryAction(FileVisitAction<? super Path, ? super IOException, ? extends FileVisitResult> action);

   void setVisitFailedAction(FileVisitAction<? super Path, ? super IOException, ? extends FileVisitResult> action);

   void setVisitFileAction(FileVisitAction<? super Path, ? super BasicFileAttributes, ? extends FileVisitResult> action);
}
