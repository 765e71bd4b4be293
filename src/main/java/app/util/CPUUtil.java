package app.util;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class CPUUtil {

  // Keys for storing frequency metrics in preferences
  @NonNull
  public static final String MAX_FREQUENCY_KEY = "Max_Frequency";
  @NonNull
  public static final String MIN_FREQUENCY_KEY = "Min_Frequency";
  @NonNull
  public static final String CPU_HARDWARE_KEY = "CPU_hardware";

  // System paths for CPU information
  @NonNull
  public static final String CPU_DIR_PATH = "/sys/devices/system/cpu/";
  @NonNull
  public static final String PROC_STAT_PATH = "/proc/stat";
  @NonNull
  public static final String PROC_CPUINFO_PATH = "/proc/cpuinfo";

  // Labels for parsing /proc/cpuinfo
  @NonNull
  public static final String PROCESSOR_LABEL = "Processor";
  @NonNull
  public static final String PROCESSOR_ID_LABEL = "processor";
  @NonNull
  public static final String CHIP_NAME_LABEL = "Chip name";
  @NonNull
  public static final String FEATURES_LABEL = "Features";
  @NonNull
  public static final String CPU_IMPLEMENTER_LABEL = "CPU implementer";
  @NonNull
  public static final String CPU_ARCHITECTURE_LABEL = "CPU architecture";
  @NonNull
  public static final String CPU_VARIANT_LABEL = "CPU variant";
  @NonNull
  public static final String CPU_PART_LABEL = "CPU part";
  @NonNull
  public static final String CPU_REVISION_LABEL = "CPU revision";
  @NonNull
  public static final String HARDWARE_LABEL = "Hardware";
  @NonNull
  public static final String MSM_HARDWARE_LABEL = "MSM Hardware";
  @NonNull
  public static final String BOGOMIPS_LABEL = "bogomips";
  public static long minFrequency;
  public static long maxFrequency;
  @NonNull public static final CPUUtil INSTANCE = new CPUUtil();
  @NonNull public static final CpuUsage TOTAL_CYCLES = new CpuUsage(0, 0, 0, 0, 0, 0, 0, 0);
  // Known CPU cores and the lock guarding their refresh
  @NonNull public static ArrayList<CPUCoreInfo> cores = new ArrayList<>();
  @NonNull public static final byte[] LOCK = new byte[0];
  /**
   * The number of CPU cores available on the device.
   */
  public static final int coreCount = countCores();
  /**
   * A summary of CPU information such as processor name, IDs, and capabilities.
   */
  @NonNull public static final CpuSummary summary = new CpuSummary();

  /**
   * Counts the number of CPU cores by scanning the CPU directory for entries matching the pattern
   * cpu[0-9]+.
   *
   * @return the number of CPU cores detected, or 1 if detection fails.
   */
  public static int countCores() {
    int count = 1; // Default to 1 core if detection fails
    try {
      // The whole name must be "cpu" and its number, so "cpu10" is counted and "cpufreq" and
      // "cpuidle" are not.
      final File[] files = new File(CPU_DIR_PATH).listFiles((file) -> Pattern.matches("cpu[0-9]+", file.getName()));
      // A null listing gives 1, but a readable directory with no matches gives 0.
      count = files != null ? files.length : 1;
    } catch (Exception ignored) {
    }

    return count;
  }

  /**
   * Returns a list of cores sorted by their maximum frequency. Performs a fresh scan of the CPU
   * state before sorting.
   *
   * @param pContext Context to perform the refresh against.
   * @return List of cores in ascending order of maximum frequency.
   */
  @NonNull
  public static List<CPUCoreInfo> getSortedCores(@NonNull Context pContext) {
    refreshCores(pContext);
    // sortedWith returns a new list and is stable, so cores keeps its order. Cores with equal
    // maxima keep the order of cores, which follows listFiles and has no guaranteed order.
    return CollectionsKt.sortedWith(cores, Comparator.comparing(CPUCoreInfo::getMaxFrequency));
  }

  /**
   * Retrieves the system hardware identifier, falling back to build hardware fields if the
   * processor summary does not contain the information. The result is cached per build fingerprint.
   *
   * @param context Context to access the user preferences.
   * @return The hardware name or an empty string.
   */
  @NonNull
  public static String getHardware(@Nullable Context context) {
    if (context != null) {
      // The cache key includes Build.FINGERPRINT, so a new system build misses the cache and reads
      // the hardware again.
      String hardware = UserPreferences.holder
          .get(context)
          .getString(CPU_HARDWARE_KEY + Build.FINGERPRINT, "");
      if (hardware == null || StringsKt.isBlank(hardware)) {
        refreshCores(context);
        INSTANCE.parseCpuInfo();
        hardware = summary.hardware != null && !StringsKt.isBlank(summary.hardware)
            ? summary.hardware
            : Build.HARDWARE != null && !StringsKt.isBlank(Build.HARDWARE)
                ? Build.HARDWARE
                : "";
        // A blank result is not stored, so the next call tries again instead of caching the empty
        // string.
        if (hardware != null && !StringsKt.isBlank(hardware)) {
          UserPreferences prefs = UserPreferences.holder.get(context);
          String key = CPU_HARDWARE_KEY + Build.FINGERPRINT;
          prefs.putString(key, hardware);
        }
      }

      return hardware != null ? hardware : "";
    } else {
      return "";
    }
  }

  /**
   * Returns the system-wide CPU usage percentage last parsed from /proc/stat.
   *
   * @return The current usage percentage.
   */
  public static int getUsagePercent() {
    // Only refreshCores writes TOTAL_CYCLES, so before the first refresh this returns 0.
    return TOTAL_CYCLES.getUsagePercent();
  }

  /**
   * Retrieves the maximum CPU frequency recorded on the device, comparing the locally tracked value
   * against the stored preference.
   *
   * @param pContext Context for accessing shared preferences.
   * @return The max frequency in Hz.
   */
  public static long getMaxFrequency(@NonNull Context pContext) {
    final UserPreferences lPrefs = UserPreferences.holder.get(pContext);

    // The in-memory maximum only ever rises. The larger of the stored and in-memory values wins,
    // and the in-memory field is updated to match.
    long lMaxFreq = lPrefs.getLong(
        CPUUtil.MAX_FREQUENCY_KEY, CPUUtil.maxFrequency);
    if (lMaxFreq > CPUUtil.maxFrequency) {
      CPUUtil.maxFrequency = lMaxFreq;
    } else {
      lMaxFreq = CPUUtil.maxFrequency;
    }

    return lMaxFreq;
  }

  /**
   * Retrieves the minimum CPU frequency recorded on the device, comparing the locally tracked value
   * against the stored preference.
   *
   * @param pContext Context for accessing shared preferences.
   * @return The min frequency in Hz.
   */
  public static long getMinFrequency(@NonNull Context pContext) {
    final UserPreferences lPrefs = UserPreferences.holder.get(pContext);

    // The in-memory minimum only ever falls. A stored value replaces it when it is strictly
    // smaller, or when the in-memory one is still 0 (not yet set, as updateFrequencyExtremes
    // counts it).
    long lMinFreq = lPrefs.getLong(
        CPUUtil.MIN_FREQUENCY_KEY, CPUUtil.minFrequency);
    if (lMinFreq < CPUUtil.minFrequency || CPUUtil.minFrequency == 0) {
      CPUUtil.minFrequency = lMinFreq;
    } else {
      lMinFreq = CPUUtil.minFrequency;
    }

    return lMinFreq;
  }

  /**
   * Refreshes the CPU data. If [cores] is empty, all "cpuN" directories are discovered first;
   * otherwise the known cores are re-read. The global frequency extremes are updated and stored,
   * every core gets a rank by its maximum frequency, and the usage figures are parsed from
   * /proc/stat for the whole CPU ([TOTAL_CYCLES]) and for each core.
   *
   * @param context Context to use for preferences reading and writing.
   */
  public static void refreshCores(@Nullable Context context) {
    if (context != null) {
      synchronized (LOCK) {
        // Directory discovery happens only while the list is empty. After that, only the cores
        // already known are re-read, so cores that appear later are not picked up.
        if (CPUUtil.cores.isEmpty()) {
          CPUCoreInfo core;
          try {
            // Pattern.matches needs the whole name to match, so siblings such as "cpufreq" and
            // "cpuidle" are left out, while "cpu10" and up are still included.
            final File[] files = new File(CPUUtil.CPU_DIR_PATH)
                .listFiles((file) -> Pattern.matches("cpu[0-9]+", file.getName()));
            if (files != null) {
              int len = files.length;
              for (int i = 0; i < len; ++i) {

                final String name = files[i].getName();
                final String absolutePath = files[i].getAbsolutePath();

                // The mask 16_380 sets every bit from 4 to 8192, so only name and dirPath are
                // taken from the arguments. The cycles become a new CpuUsage, the strings become
                // "" and the numbers become 0, which is why null can be passed for them.
                core = new CPUCoreInfo(
                    name, absolutePath, null,
                    0L, 0L, 0L, null, 0, 0, null, null, null, null, 0, 16_380, null
                );

                // Read the current, minimum and maximum frequency, the governor and the cache sizes
                core.readFrequencies();

                // Remember this core so later refreshes only re-read it
                CPUUtil.cores.add(core);

                // Keep track of the global minimum and maximum frequency
                CPUUtil.INSTANCE.updateFrequencyExtremes(context, core);
              }
            }
          } catch (Exception ignored) {
          }
        } else {
          for (CPUCoreInfo currentCore : CPUUtil.cores) {
            // Refresh the current core's frequencies and governor
            currentCore.readFrequencies();
            CPUUtil.INSTANCE.updateFrequencyExtremes(context, currentCore);
          }
        }

        // Rank the cores by maximum frequency; cores with equal frequency share a rank
        Iterator<CPUCoreInfo> sortedIterator = CollectionsKt.sortedWith(cores, Comparator.comparing(CPUCoreInfo::getMaxFrequency)).iterator();
        // Ranks start at 1 and only rise when a strictly higher maximum appears. Maxima 1.8, 1.8,
        // 2.4 and 3.0 GHz give ranks 1, 1, 2 and 3, and rankCount 3. A core whose maximum is still
        // 0 never beats lastFreq and keeps rank 0.
        long lastFreq = 0L;
        int rankCount = 0;
        while (sortedIterator.hasNext()) {
          CPUCoreInfo rankedCore = sortedIterator.next();
          if (rankedCore.getMaxFrequency() > lastFreq) {
            rankedCore.setRank(++rankCount);
            lastFreq = rankedCore.getMaxFrequency();
          } else {
            rankedCore.setRank(rankCount);
          }
        }

        // Sets the amount of different performance groups identified
        for (CPUCoreInfo rankedCore : CPUUtil.cores) {
          rankedCore.setRankCount(rankCount);
        }

        try {
          for (CPUCoreInfo coreResetCycles : CPUUtil.cores) {
            // Every core starts at -1, so a core with no "cpuN" line in /proc/stat keeps -1 after
            // this pass rather than its previous figure.
            coreResetCycles.getCycles().setUsagePercent(-1);
          }

          // The "cpu " line holds the totals, the "cpuN" lines hold the values per core
          for (String lStatLine : FileUtil.readLines(CPUUtil.PROC_STAT_PATH)) {
            // This check must come before the startsWith("cpu") test below, which would also
            // accept the total line. The trailing space is what separates "cpu  100 ..." from
            // "cpu0 100 ...".
            if (lStatLine.startsWith("cpu ")) {
              // Drops the "cpu " prefix; trim removes the second space the totals line carries
              // before its first number.
              CPUUtil.TOTAL_CYCLES.parseStatLine(lStatLine.substring(4).trim());
              continue;
            }
            if (lStatLine.startsWith("cpu")) {
              // For "cpu3 120 4 ..." this is 4, so the name is "cpu3" and the numbers start at
              // index 5. A line without a space has no numbers and is skipped.
              int lWhitespace = lStatLine.indexOf(" ");
              if (lWhitespace < 0) {
                continue;
              }
              // findCore lowercases and trims the name, matching the normalised names set by the
              // CPUCoreInfo constructor.
              CPUCoreInfo statCore = CPUUtil.INSTANCE.findCore(lStatLine.substring(0, lWhitespace));
              if (statCore != null) {
                CpuUsage statCycles = statCore.getCycles();
                if (statCycles != null) {
                  statCycles.parseStatLine(lStatLine.substring(lWhitespace + 1));
                }
              }
            }
          }

        } catch (Exception ignored) {
        }
      }
    }
  }

  /**
   * Parses /proc/cpuinfo to extract detailed CPU architectural information such as models,
   * implementers, features, and revisions.
   */
  public void parseCpuInfo() {
    // Results are written into the shared summary. A thrown exception is printed and the loop
    // ends, keeping whatever was parsed before it.
    final List<String> lines = FileUtil.readLines(CPUUtil.PROC_CPUINFO_PATH);
    CPUUtil instance;
    String result;
    try {
      for (String line : lines) {
        instance = CPUUtil.INSTANCE;
        // The labels are tried in this order and the first match wins. Matching ignores case, so
        // the order decides which field a line lands in; "Processor" alone must match its case,
        // so that the per-core "processor" index lines reach processorIds.
        result = line.startsWith(CPUUtil.PROCESSOR_LABEL) ? instance.extractValue(CPUUtil.PROCESSOR_LABEL, line) : null;
        if (result != null) {
          CPUUtil.summary.processorName = result.trim();
        } else {
          result = instance.extractValue(CPUUtil.PROCESSOR_ID_LABEL, line);
          if (result != null) {
            CPUUtil.summary.processorIds.add(result.trim());
            // processorCount never decreases here; it follows the number of ids collected so far.
            if (CPUUtil.summary.processorIds.size() > CPUUtil.summary.processorCount) {
              CPUUtil.summary.processorCount = CPUUtil.summary.processorIds.size();
            }
          } else {
            result = instance.extractValue(CPUUtil.CHIP_NAME_LABEL, line);
            if (result != null) {
              CPUUtil.summary.chipNames.add(result.trim());
            } else {
              result = instance.extractValue(BOGOMIPS_LABEL, line);
              if (result != null) {
                CPUUtil.summary.bogomips.add(result.trim());
              } else {
                result = instance.extractValue(FEATURES_LABEL, line);
                if (result != null) {
                  CPUUtil.summary.features.add(result.trim());
                } else {
                  result = instance.extractValue(CPU_IMPLEMENTER_LABEL, line);
                  if (result != null) {
                    CPUUtil.summary.implementers.add(result.trim());
                  } else {
                    result = instance.extractValue(CPU_ARCHITECTURE_LABEL, line);
                    if (result != null) {
                      CPUUtil.summary.architectures.add(result.trim());
                    } else {
                      result = instance.extractValue(CPU_VARIANT_LABEL, line);
                      if (result != null) {
                        CPUUtil.summary.variants.add(result.trim());
                      } else {
                        result = instance.extractValue(CPU_PART_LABEL, line);
                        if (result != null) {
                          CPUUtil.summary.parts.add(result.trim());
                        } else {
                          result = instance.extractValue(CPU_REVISION_LABEL, line);
                          if (result != null) {
                            CPUUtil.summary.revisions.add(result.trim());
                          } else {
                            result = instance.extractValue(HARDWARE_LABEL, line);
                            if (result != null) {
                              CPUUtil.summary.hardware = result.trim();
                            } else {
                              result = instance.extractValue(MSM_HARDWARE_LABEL, line);
                              if (result != null) {
                                CPUUtil.summary.msmHardware = result.trim();
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The count from the cpu directory is a lower bound, so processorCount is at least coreCount.
    int lProcessorCount = CPUUtil.coreCount;
    if (lProcessorCount > CPUUtil.summary.processorCount) {
      CPUUtil.summary.processorCount = lProcessorCount;
    }
  }

  /**
   * Finds a CPUCoreInfo object from the internal list by name.
   *
   * @param coreName The name of the core to find (e.g., "cpu0").
   * @return The matching CPUCoreInfo or null if not found.
   */
  @Nullable
  public CPUCoreInfo findCore(@NonNull String coreName) {
    // Uses the default locale, like the CPUCoreInfo constructor, so both sides are lowercased the
    // same way.
    final String lName = coreName.toLowerCase().trim();
    for (CPUCoreInfo core : CPUUtil.cores) {
      if (Objects.equals(core.getName(), lName)) {
        return core;
      }
    }
    return null;
  }

  /**
   * Extracts the value for a given label from a line of text using regex.
   *
   * @param label The label to search for.
   * @param line  The line of text to parse.
   * @return The extracted value or null if no match is found.
   */
  @Nullable
  public String extractValue(@NonNull String label, @NonNull String line) {
    // The label is placed into the pattern as is, and matches() needs the whole line to fit.
    // "Features\t: fp asimd" gives "fp asimd". "MSM Hardware : x" does not match the label
    // "Hardware", and no space may come before the colon, only tabs.
    final Matcher lMatcher = Pattern
        .compile("(?i)" + label + "\t*: (.*)")
        .matcher(line);
    return lMatcher.matches() ? lMatcher.group(1) : null;
  }

  /**
   * Updates the global minimum and maximum frequency tracking variables and persistence.
   *
   * @param context Application context for preferences.
   * @param core    The core being processed.
   */
  public void updateFrequencyExtremes(Context context, CPUCoreInfo core) {
    // Save global information
    if (core.getMaxFrequency() > CPUUtil.maxFrequency) {
      // Preferences are written only when a value actually changes.
      CPUUtil.maxFrequency = core.getMaxFrequency();
      UserPreferences.holder
          .get(context)
          .putLong(CPUUtil.MAX_FREQUENCY_KEY, CPUUtil.maxFrequency);
    }

    // A minimum of 0 counts as not yet set, so the first core's minimum is taken as is.
    if (CPUUtil.minFrequency == 0) {
      CPUUtil.minFrequency = core.getMinFrequency();
      UserPreferences.holder
          .get(context)
          .putLong(CPUUtil.MIN_FREQUENCY_KEY, CPUUtil.minFrequency);
    } else if (core.getMinFrequency() < CPUUtil.minFrequency) {
      CPUUtil.minFrequency = core.getMinFrequency();
      UserPreferences.holder
          .get(context)
          .putLong(CPUUtil.MIN_FREQUENCY_KEY, CPUUtil.minFrequency);
    }
  }

  public static final class CpuSummary {
    public int processorCount;
    @Nullable public String processorName;
    @NonNull public ArrayList<String> processorIds;
    @NonNull public ArrayList<String> bogomips;
    @NonNull public ArrayList<String> features;
    @NonNull public ArrayList<String> chipNames;
    @NonNull public ArrayList<String> implementers;
    @NonNull public ArrayList<String> architectures;
    @NonNull public ArrayList<String> variants;
    @NonNull public ArrayList<String> parts;
    @NonNull public ArrayList<String> revisions;
    @Nullable public String hardware;
    @NonNull public String msmHardware;

    public CpuSummary() {
      processorName = "";
      processorIds = new ArrayList<>();
      bogomips = new ArrayList<>();
      features = new ArrayList<>();
      chipNames = new ArrayList<>();
      implementers = new ArrayList<>();
      architectures = new ArrayList<>();
      variants = new ArrayList<>();
      parts = new ArrayList<>();
      revisions = new ArrayList<>();
      hardware = "";
      msmHardware = "";
    }
  }

  public static final class CPUCoreInfo {
    @NonNull public String name;
    @NonNull public String dirPath;
    @NonNull public CpuUsage cycles;
    public long curFrequency;
    public long minFrequency;
    public long maxFrequency;
    @Nullable public String governor;
    public int rank;
    public int rankCount;
    @Nullable public String cache0Size;
    @Nullable public String cache1Size;
    @Nullable public String cache2Size;
    @Nullable public String cache3Size;
    public int usagePercent;

    public CPUCoreInfo() {
      // 16383 sets all fourteen default bits (1 through 8192), so every argument is replaced: name
      // and dirPath become "" and cycles becomes a new CpuUsage.
      this(null, null, null, 0L, 0L, 0L, null, 0, 0, null, null, null, null, 0, 16383, null);
    }

    @NonNull
    public final String getName() {
      return this.name;
    }

    public final void setName(@NonNull String name) {
      this.name = name;
    }

    @NonNull
    public final String getDirPath() {
      return this.dirPath;
    }

    public final void setDirPath(@NonNull String dirPath) {
      this.dirPath = dirPath;
    }

    @NonNull
    public final CpuUsage getCycles() {
      return this.cycles;
    }

    public final void setCycles(@NonNull CpuUsage cycles) {
      this.cycles = cycles;
    }

    public final long getCurFrequency() {
      return this.curFrequency;
    }

    public final void setCurFrequency(long cur) {
      this.curFrequency = cur;
    }

    public final long getMinFrequency() {
      return this.minFrequency;
    }

    public final void setMinFrequency(long min) {
      this.minFrequency = min;
    }

    public final long getMaxFrequency() {
      return this.maxFrequency;
    }

    public final void setMaxFrequency(long max) {
      this.maxFrequency = max;
    }

    @Nullable
    public final String getGovernor() {
      return this.governor;
    }

    public final void setGovernor(@Nullable String governor) {
      this.governor = governor;
    }

    public final int getRank() {
      return this.rank;
    }

    public final void setRank(int rank) {
      this.rank = rank;
    }

    public final int getRankCount() {
      return this.rankCount;
    }

    public final void setRankCount(int rankCount) {
      this.rankCount = rankCount;
    }

    @Nullable
    public final String getCache0Size() {
      return this.cache0Size;
    }

    public final void setCache0Size(@Nullable String cache0Size) {
      this.cache0Size = cache0Size;
    }

    @Nullable
    public final String getCache1Size() {
      return this.cache1Size;
    }

    public final void setCache1Size(@Nullable String cache1Size) {
      this.cache1Size = cache1Size;
    }

    @Nullable
    public final String getCache2Size() {
      return this.cache2Size;
    }

    public final void setCache2Size(@Nullable String cache2Size) {
      this.cache2Size = cache2Size;
    }

    @Nullable
    public final String getCache3Size() {
      return this.cache3Size;
    }

    public final void setCache3Size(@Nullable String cache3Size) {
      this.cache3Size = cache3Size;
    }

    public final int getUsagePercent() {
      return this.usagePercent;
    }

    public final void setUsagePercent(int usage) {
      this.usagePercent = usage;
    }

    public CPUCoreInfo(@NonNull String name, @NonNull String dirPath, @NonNull CpuUsage cpuCycles, long curFrequency, long minFrequency, long maxFrequency, @Nullable String governor, int rank, int rankCount, @Nullable String cache0Size, @Nullable String cache1Size, @Nullable String cache2Size, @Nullable String cache3Size, int usagePercent) {

      this.name = name;
      this.dirPath = dirPath;
      this.cycles = cpuCycles;
      this.curFrequency = curFrequency;
      this.minFrequency = minFrequency;
      this.maxFrequency = maxFrequency;
      this.governor = governor;
      this.rank = rank;
      this.rankCount = rankCount;
      this.cache0Size = cache0Size;
      this.cache1Size = cache1Size;
      this.cache2Size = cache2Size;
      this.cache3Size = cache3Size;
      this.usagePercent = usagePercent;
      Locale lLocale = Locale.getDefault();
      // The name is normalised here so that findCore can compare it against lowercased names from
      // /proc/stat.
      this.name = name.toLowerCase(lLocale).trim();
    }

    /**
     * Constructor for default arguments: every bit set in {@code defaultMask} replaces the
     * matching argument by its default value.
     */
    public CPUCoreInfo(String name, String dirPath, CpuUsage cycles, long curFrequency, long minFrequency, long maxFrequency, String governor, int rank, int rankCount, String cache0Size, String cache1Size, String cache2Size, String cache3Size, int usagePercent,
                       int defaultMask, DefaultConstructorMarker marker) {
      this((defaultMask & 1) != 0 ? "" : name,
          (defaultMask & 2) != 0 ? "" : dirPath,
          (defaultMask & 4) != 0 ? new CpuUsage() : cycles,
          (defaultMask & 8) != 0 ? 0L : curFrequency,
          (defaultMask & 16) != 0 ? 0L : minFrequency,
          (defaultMask & 32) != 0 ? 0L : maxFrequency,
          (defaultMask & 64) != 0 ? "" : governor,
          (defaultMask & 128) != 0 ? 0 : rank,
          (defaultMask & 256) != 0 ? 0 : rankCount,
          (defaultMask & 512) != 0 ? "" : cache0Size,
          (defaultMask & 1024) != 0 ? "" : cache1Size,
          (defaultMask & 2048) != 0 ? "" : cache2Size,
          (defaultMask & 4096) != 0 ? "" : cache3Size,
          // the default usage is the one of the cycles, which is 0 for fresh default cycles
          (defaultMask & 8192) != 0 ? ((defaultMask & 4) != 0 ? 0 : cycles.getUsagePercent()) : usagePercent);
    }

    /**
     * Reads the file, splits its trimmed content by {@code regex} and returns the largest number
     * found that is greater than {@code pDefault}, or {@code pDefault}.
     */
    public final long readMaxFromFile(String filePath, String regex, long pDefault) {
      long lValue = pDefault;
      String[] lParts = null;
      try {
        String lContent = FileUtil.readFile(filePath, false).trim();
        // Parts that do not parse as a long are skipped below. An empty or unreadable file leaves
        // lParts empty or null, and pDefault is returned.
        List<String> lSplit = new Regex(regex).split(lContent, 0);
        // Drop trailing empty parts
        Collection<String> lNonEmpty = CollectionsKt.emptyList();
        ListIterator<String> lIterator = lSplit.listIterator(lSplit.size());
        while (lIterator.hasPrevious()) {
          if (lIterator.previous().length() != 0) {
            // After previous() returns the last non-empty part, nextIndex() is that part's index.
            // ["1", "2", ""] stops at "2" with index 1 and keeps the first two parts.
            lNonEmpty = CollectionsKt.take(lSplit, lIterator.nextIndex() + 1);
            break;
          }
        }
        lParts = lNonEmpty.toArray(new String[0]);
      } catch (Exception ignored) {
      }

      if (lParts != null) {
        for (String lPart : lParts) {
          try {
            long lParsed = Long.parseLong(lPart);
            // Only values above pDefault count. With pDefault -1, "300000 1800000" gives 1800000.
            if (lParsed > lValue) {
              lValue = lParsed;
            }
          } catch (Exception ignored) {
          }
        }
      }

      return lValue;
    }

    /**
     * Reads the file, splits its trimmed content by {@code regex} and returns the smallest number
     * found, or {@code pDefault}.
     */
    public final long readMinFromFile(String filePath, String regex, long pDefault) {
      long lValue = pDefault;
      String[] lParts = null;
      try {
        String lContent = FileUtil.readFile(filePath, false).trim();
        List<String> lSplit = new Regex(regex).split(lContent, 0);
        // Drop trailing empty parts
        Collection<String> lNonEmpty = CollectionsKt.emptyList();
        ListIterator<String> lIterator = lSplit.listIterator(lSplit.size());
        while (lIterator.hasPrevious()) {
          if (lIterator.previous().length() != 0) {
            lNonEmpty = CollectionsKt.take(lSplit, lIterator.nextIndex() + 1);
            break;
          }
        }
        lParts = lNonEmpty.toArray(new String[0]);
      } catch (Exception ignored) {
      }

      if (lParts != null) {
        for (String lPart : lParts) {
          try {
            long lParsed = Long.parseLong(lPart);
            // The first parsed value always replaces pDefault, even when larger. With pDefault -1,
            // "300000 600000" gives 300000, not -1.
            if (lValue == pDefault || lParsed < lValue) {
              lValue = lParsed;
            }
          } catch (Exception ignored) {
          }
        }
      }

      return lValue;
    }

    /**
     * Returns the lowest operating point above 100 listed in MT_CPU_DVFS_LITTLE, or
     * {@code pDefault}.
     */
    public final long getLittleClusterFrequency(long pDefault) {
      long lMax = pDefault;
      Iterator<String> lLines = FileUtil
          .readLines("/proc/cpufreq/MT_CPU_DVFS_LITTLE/cpufreq_oppidx")
          .iterator();
      // Only lines with leading whitespace and the form "OP(x, y)" match. The first number x is
      // the one used.
      Pattern lOppPattern = Pattern.compile("^\\s+OP\\((\\d+),\\s+\\d+\\)");
      while (lLines.hasNext()) {
        String lLine = lLines.next();
        Matcher lMatcher = lOppPattern.matcher(lLine);
        if (lMatcher.find()) {
          try {
            String lOpp = lMatcher.group(1);
            if (lOpp == null || StringsKt.isBlank(lOpp)) {
              continue;
            }

            Integer lOppInt = Integer.valueOf(lOpp);
            if (lOppInt > 100) {
              // The first value above 100 is taken as is. After that, a value replaces it only
              // when it is smaller, so the lowest one wins.
              if (lMax != pDefault) {
                if (lMax <= lOppInt) {
                  continue;
                }

              }

              lMax = lOppInt;
            }
          } catch (Exception ignored) {
          }
        }
      }

      return lMax;
    }

    /**
     * Returns the highest operating point above 100 listed in MT_CPU_DVFS_BIG, or
     * {@code pDefault}.
     */
    public final long getBigClusterFrequency(long pDefault) {
      long lMax = pDefault;
      Iterator<String> lLines = FileUtil
          .readLines("/proc/cpufreq/MT_CPU_DVFS_BIG/cpufreq_oppidx")
          .iterator();
      Pattern pattern = Pattern.compile("^\\s+OP\\((\\d+),\\s+\\d+\\)");
      while (lLines.hasNext()) {
        String lLine = lLines.next();
        Matcher lMatcher = pattern.matcher(lLine);
        if (lMatcher.find()) {
          try {
            String lOpp = lMatcher.group(1);
            if (lOpp == null || StringsKt.isBlank(lOpp)) {
              continue;
            }

            Integer lOppInt = Integer.valueOf(lOpp);
            if (lOppInt > 100) {
              if (lMax != pDefault) {
                // The first value above 100 is taken as is. After that, a value replaces it only
                // when it is larger, so the highest one wins.
                if (lMax >= lOppInt) {
                  continue;
                }

              }

              lMax = lOppInt;
            }
          } catch (Exception ignored) {
          }
        }
      }

      return lMax;
    }

    /**
     * Reads the current, minimum and maximum frequency, the governor and the cache sizes of this
     * core from sysfs and procfs.
     */
    public final void readFrequencies() {
      String[] lPaths = new String[]{this.dirPath + "/cpufreq/scaling_cur_freq", this.dirPath + "/cpufreq/cpuinfo_cur_freq"};
      int lPathCount = lPaths.length;
      int lIndex = 0;
      while (lIndex < lPathCount) {
        // The first path that yields a value of 0 or more wins. The value is multiplied by 1000: a
        // file holding 1800000 gives 1_800_000_000. If neither file yields a value, curFrequency
        // keeps its previous value.
        long lValue = FileUtil.readLongOrDefault(lPaths[lIndex], -1L);
        if (lValue > -1L) {
          this.curFrequency = lValue * 1000L;
          break;
        }
        ++lIndex;
      }

      // Values in this range are scaled up once more
      long lCur = this.curFrequency;
      // A file value of 300 becomes 300_000 above and falls in (100_000, 1_000_000], so it becomes
      // 300_000_000.
      this.curFrequency = lCur <= 1000000L && lCur > 100000L ? lCur * 1000 : lCur;

      long lLittle = this.getLittleClusterFrequency(-1L);
      long lMinBefore = this.minFrequency;
      // The cluster value replaces the minimum only if it is at least 0 and below the current one.
      // A minimum file found below overwrites it anyway.
      this.minFrequency = lLittle >= lMinBefore || lLittle <= -1L ? lMinBefore : lLittle;

      String[] lMinPaths = new String[]{this.dirPath + "/cpufreq/scaling_min_freq", this.dirPath + "/cpufreq/cpuinfo_min_freq"};
      boolean lMinFound = false;
      for (int i = 0; i < lMinPaths.length; i++) {
        long lValue = FileUtil.readLongOrDefault(lMinPaths[i], -1L);
        if (lValue > -1L) {
          // Both minimum files take priority over the cluster value and the fallbacks. A found
          // value is multiplied by 1000.
          this.minFrequency = lValue * 1000L;
          lMinFound = true;
          break;
        }
      }

      // Without a minimum file, fall back to the available frequencies and then to the statistics
      if (!lMinFound) {
        long lAvailableMin = this.readMinFromFile(this.dirPath + "/cpufreq/scaling_available_frequencies", "\\s+", -1L);
        if (lAvailableMin > -1L) {
          this.minFrequency = lAvailableMin * 1000L;
        } else {
          long lStatsMin = this.readMinFromFile("/sys/devices/system/cpu/cpufreq/stats/" + this.name + "/time_in_state", "\n", -1L);
          if (lStatsMin > -1L) {
            this.minFrequency = lStatsMin * 1000L;
          }
        }
      }

      long lMin = this.minFrequency;
      // The same rescale as for the current frequency: 500 becomes 500_000 above, then
      // 500_000_000.
      this.minFrequency = lMin <= 1000000L && lMin > 100000L ? lMin * 1000 : lMin;

      long lBig = this.getBigClusterFrequency(-1L);
      long lMaxBefore = this.maxFrequency;
      // The cluster value is kept only when it is above the current maximum. The default -1 never
      // is, because maxFrequency is never negative here.
      this.maxFrequency = lBig <= lMaxBefore ? lMaxBefore : lBig;

      String[] lMaxPaths = new String[]{this.dirPath + "/cpufreq/scaling_max_freq", this.dirPath + "/cpufreq/cpuinfo_max_freq"};
      boolean lMaxFound = false;
      for (int i = 0; i < lMaxPaths.length; i++) {
        long lValue = FileUtil.readLongOrDefault(lMaxPaths[i], -1L);
        if (lValue > -1L) {
          this.maxFrequency = lValue * 1000L;
          lMaxFound = true;
          break;
        }
      }

      // Without a maximum file, fall back to the available frequencies and then to the statistics
      if (!lMaxFound) {
        long lAvailableMax = this.readMaxFromFile(this.dirPath + "/cpufreq/scaling_available_frequencies", "\\s+", -1L);
        if (lAvailableMax > -1L) {
          this.maxFrequency = lAvailableMax * 1000L;
        } else {
          long lStatsMax = this.readMaxFromFile("/sys/devices/system/cpu/cpufreq/stats/" + this.name + "/time_in_state", "\n", -1L);
          if (lStatsMax > -1L) {
            this.maxFrequency = lStatsMax * 1000L;
          }
        }
      }

      long lMax = this.maxFrequency;
      // The upper bound here is 10_000_000, ten times the bound for cur and min. A file value of
      // 2000 becomes 2_000_000 above, then 2_000_000_000.
      this.maxFrequency = lMax <= 10000000L && lMax > 100000L ? lMax * 1000 : lMax;

      this.governor = FileUtil.readFile(this.dirPath + "/cpufreq/scaling_governor", false);
      this.cache0Size = FileUtil.readFile(this.dirPath + "/cache/index0/size", false);
      this.cache1Size = FileUtil.readFile(this.dirPath + "/cache/index1/size", false);
      this.cache2Size = FileUtil.readFile(this.dirPath + "/cache/index2/size", false);
      this.cache3Size = FileUtil.readFile(this.dirPath + "/cache/index3/size", false);
    }
  }

  public static final class CpuUsage {
    public float userTime;
    public float niceTime;
    public float systemTime;
    public float idleTime;
    public float iowaitTime;
    public float irqTime;
    public float softirqTime;
    public int usagePercent;

    public CpuUsage() {
      this(0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Computes the usage since the previous sample (busy time over busy plus idle time) and
     * stores the new times.
     */
    public final void updateFromTimes(float userTime, float niceTime, float systemTime, float idleTime, float iowaitTime, float irqTime, float softirqTime) {
      // The deltas are against the previous sample. Previous busy 1000 and idle 3000, then busy
      // 1300 and idle 3100, give busy 300 and total 400, so 75.
      float lBusyDelta = userTime + niceTime + systemTime + iowaitTime + irqTime + softirqTime - (this.userTime + this.niceTime + this.systemTime + this.iowaitTime + this.irqTime + this.softirqTime);
      float lTotalDelta = idleTime - this.idleTime + lBusyDelta;
      if (lTotalDelta > 0.0F) {
        this.usagePercent = Math.round(lBusyDelta / lTotalDelta * 100.0F);
        // The result is capped at 100. A total of zero or less, such as a repeated or reset
        // sample, gives 0.
        if (this.usagePercent > 100) {
          this.usagePercent = 100;
        }
      } else {
        this.usagePercent = 0;
      }

      // The times are stored after computing, so the next call measures against this sample. The
      // first call after construction measures from zero.
      this.userTime = userTime;
      this.niceTime = niceTime;
      this.systemTime = systemTime;
      this.idleTime = idleTime;
      this.iowaitTime = iowaitTime;
      this.irqTime = irqTime;
      this.softirqTime = softirqTime;
    }

    public final void parseStatLine(@NonNull String line) {
      Matcher lMatcher = Pattern
          .compile("\t*\\d+\t*")
          .matcher(line);
      int lMatchNumber = 0;
      float lUserTime = 0F;
      float lNiceTime = 0F;
      float lSystemTime = 0F;
      float lIdleTime = 0F;
      float lIowaitTime = 0F;
      float lIrqTime = 0F;
      float lSoftirqTime = 0F;

      // Only the first seven numbers are read, in /proc/stat field order. Missing fields stay 0.
      // Tabs captured by the pattern are removed by Float.parseFloat, which trims whitespace.
      while (lMatcher.find() && lMatchNumber < 7) {
        String lValue = lMatcher.group();
        switch (lMatchNumber) {
          case 0 -> lUserTime = Float.parseFloat(lValue);
          case 1 -> lNiceTime = Float.parseFloat(lValue);
          case 2 -> lSystemTime = Float.parseFloat(lValue);
          case 3 -> lIdleTime = Float.parseFloat(lValue);
          case 4 -> lIowaitTime = Float.parseFloat(lValue);
          case 5 -> lIrqTime = Float.parseFloat(lValue);
          case 6 -> lSoftirqTime = Float.parseFloat(lValue);
          default -> {
          }
        }

        ++lMatchNumber;
      }

      // Each call moves the baseline, so two parses of the same line in a row give 0 the second
      // time.
      this.updateFromTimes(lUserTime, lNiceTime, lSystemTime, lIdleTime, lIowaitTime, lIrqTime, lSoftirqTime);
    }

    public CpuUsage(float userTime, float niceTime, float systemTime, float idleTime, float iowaitTime, float irqTime, float softirqTime, int usagePercent) {
      this.userTime = userTime;
      this.niceTime = niceTime;
      this.systemTime = systemTime;
      this.idleTime = idleTime;
      this.iowaitTime = iowaitTime;
      this.irqTime = irqTime;
      this.softirqTime = softirqTime;
      this.usagePercent = usagePercent;
    }

    public final float getUserTime() {
      return this.userTime;
    }

    public final void setUserTime(float userTime) {
      this.userTime = userTime;
    }

    public final float getNiceTime() {
      return this.niceTime;
    }

    public final void setNiceTime(float niceTime) {
      this.niceTime = niceTime;
    }

    public final float getSystemTime() {
      return this.systemTime;
    }

    public final void setSystemTime(float systemTime) {
      this.systemTime = systemTime;
    }

    public final float getIdleTime() {
      return this.idleTime;
    }

    public final void setIdleTime(float idleTime) {
      this.idleTime = idleTime;
    }

    public final float getIowaitTime() {
      return this.iowaitTime;
    }

    public final void setIowaitTime(float iowaitTime) {
      this.iowaitTime = iowaitTime;
    }

    public final float getIrqTime() {
      return this.irqTime;
    }

    public final void setIrqTime(float irqTime) {
      this.irqTime = irqTime;
    }

    public final float getSoftirqTime() {
      return this.softirqTime;
    }

    public final void setSoftirqTime(float softirqTime) {
      this.softirqTime = softirqTime;
    }

    public final int getUsagePercent() {
      return this.usagePercent;
    }

    public final void setUsagePercent(int usagePercent) {
      this.usagePercent = usagePercent;
    }

    /**
     * Constructor for default arguments: every bit set in {@code defaultMask} replaces the
     * matching argument by 0.
     */
    public CpuUsage(float userTime, float niceTime, float systemTime, float idleTime, float iowaitTime, float irqTime, float softirqTime, int usagePercent, int defaultMask, DefaultConstructorMarker marker) {
      this((defaultMask & 1) != 0 ? 0.0F : userTime,
          (defaultMask & 2) != 0 ? 0.0F : niceTime,
          (defaultMask & 4) != 0 ? 0.0F : systemTime,
          (defaultMask & 8) != 0 ? 0.0F : idleTime,
          (defaultMask & 16) != 0 ? 0.0F : iowaitTime,
          (defaultMask & 32) != 0 ? 0.0F : irqTime,
          (defaultMask & 64) != 0 ? 0.0F : softirqTime,
          (defaultMask & 128) != 0 ? 0 : usagePercent);
    }
  }
}
