/*
 * Persisted note record of a NoteType, holding text, a content URI, an audio length, a drawing
 * blob and a link to a root note. The drawing is stored as serialized bytes and exposed as a
 * FreeDrawSerializableState through a cache that is not persisted. Text helpers split on the
 * newline character to give a line count and the longest line length.
 */
package pl.tallatra.dailyassistant.database;

import androidx.annotation.Keep;

import com.rm.freedrawview.FreeDrawSerializableState;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;

import app.model.NoteType;
import app.serial.SerializationUtils;

@Keep
public final class Note extends SugarRecord {
   private int audioSeconds;
   private int catOrder;
   private NoteType type;
   private String contentUri;
   private byte[] drawing;
   @Ignore
   private FreeDrawSerializableState drawingSerializableCache;
   private Note root;
   private String text;

   public Note() {
      this.type = NoteType.TEXT;
   }

   public final int getAudioSeconds() {
      return this.audioSeconds;
   }

   public final int getCatOrder() {
      return this.catOrder;
   }

   public final String getContentUri() {
      return this.contentUri;
   }

   public final byte[] getDrawing() {
      return this.drawing;
   }

   // Deserializes the stored drawing once; a broken blob yields null.
   public final FreeDrawSerializableState getDrawingSerializable() {
      // A null result is not remembered, so a failed deserialization is tried again on every call.
      if (this.drawingSerializableCache == null) {
         FreeDrawSerializableState state = null;
         try {
           state = (FreeDrawSerializableState) SerializationUtils.deserialize(drawing);
         } catch (Exception e) {}

         this.drawingSerializableCache = state;
      }
      return this.drawingSerializableCache;
   }

   public final int getLineMaxLength() {
      int maxLength = 0;
      if (this.text != null) {
         String text = this.text;

         // Line length counts characters, e.g. "ab", newline, "cde" gives 3.
         List<String> lines = StringsKt.split(text, new String[]{"\n"}, false, 0);
         if (lines != null) {
            Iterator<String> iterator = lines.iterator();

            while(iterator.hasNext()) {
               String line = iterator.next();
               if (maxLength < line.length()) {
                  maxLength = line.length();
               }
            }
         }
      }

      return maxLength;
   }

   public final Note getRoot() {
      return this.root;
   }

   public final String getText() {
      return this.text;
   }

   public final int getTextLines() {
      int lines = 0;

      if (this.text != null) {
         String text = this.text;

         // An empty string still yields one piece and counts as 1 line, and a trailing newline
         // adds an empty last piece: "a" plus newline gives 2. Null text gives 0.
         List<String> linesList = StringsKt.split(text, new String[]{"\n"}, false, 0);

         if (linesList != null) {
            return linesList.size();
         }
      }

      return lines;
   }

   public final NoteType getType() {
      return this.type;
   }

   public final void setAudioSeconds(int audioSeconds) {
      this.audioSeconds = audioSeconds;
   }

   public final void setCatOrder(int catOrder) {
      this.catOrder = catOrder;
   }

   public final void setContentUri(String contentUri) {
      this.contentUri = contentUri;
   }

   public final void setDrawing(byte[] bytes) {
      this.drawing = bytes;
   }

   /**
    * Sets the cache and the stored bytes together, so the next getDrawingSerializable returns this
    * same object without deserializing.
    */
   public final void setDrawingSerializable(FreeDrawSerializableState serializable) {
      this.drawingSerializableCache = serializable;
      this.drawing = SerializationUtils.serialize(serializable);
   }

   public final void setRoot(Note root) {
      this.root = root;
   }

   public final void setText(String text) {
      this.text = text;
   }

   public final void setType(NoteType type) {
      this.type = type;
   }
}
