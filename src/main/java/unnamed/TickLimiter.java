package unnamed;

/**
 * Reports true once more than sparkleSeconds whole seconds have been counted, then starts counting
 * again.
 */
public final class TickLimiter {
   private static TickLimiter instance = null;
   private long lastTickTime = 0L;
   /**
    * Static, so the count is shared even though the time stamp is per instance.
    */
   private static int tickCount = 0;

   private TickLimiter() {
   }

   public static TickLimiter getInstance() {
      if(instance == null) {
         instance = new TickLimiter();
      }

      return instance;
   }

   public final void start() {
      this.reset();
      this.lastTickTime = System.currentTimeMillis();
   }

   public final boolean checkLimit() {
      // At most one tick is added per call, so gaps longer than a second count as one.
      if(System.currentTimeMillis() - this.lastTickTime >= 1000L) {
         ++tickCount;
         this.lastTickTime = System.currentTimeMillis();
      }

      // Strictly greater: sparkleSeconds 3 needs 4 ticks.
      if(GameConstants.sparkleSeconds < tickCount) {
         this.reset();
         return true;
      } else {
         return false;
      }
   }

   private void reset() {
      this.lastTickTime = System.currentTimeMillis();
      tickCount = 0;
   }
}
