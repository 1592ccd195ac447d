/*
 * Persisted record for one app module: its NewItemType, whether it is enabled, and its position in
 * the module order.
 */
package pl.tallatra.dailyassistant.database;

import androidx.annotation.Keep;

import com.orm.SugarRecord;

import app.model.NewItemType;

@Keep
public final class AppModule extends SugarRecord {
   private boolean enabled;
   /**
    * Nothing here enforces a range or uniqueness, so order values may repeat.
    */
   private int moduleOrder;
   private NewItemType moduleType;

   /**
    * New records default to the alarm clock type, enabled, at order 0.
    */
   public AppModule() {
      this.moduleType = NewItemType.ALARM_CLOCK;
      this.enabled = true;
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   public final int getModuleOrder() {
      return this.moduleOrder;
   }

   public final NewItemType getModuleType() {
      return this.moduleType;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final void setModuleOrder(int moduleOrder) {
      this.moduleOrder = moduleOrder;
   }

   public final void setModuleType(NewItemType moduleType) {
      this.moduleType = moduleType;
   }
}
