/*
 * Names integer ids for the fields of OM messages and groups them into numeric blocks: a reserved
 * block for message framing fields such as request, response and response code, then general,
 * device, encyclopedia, node and process ids, then security, time, band and meter ids. The class
 * holds only public static final int constants with literal values, so it keeps no state and needs
 * no call order. Java compiles such constants into the classes that read them, so any class using
 * a changed number must be recompiled to see the new value.
 */
package com.cyvitia.omne.om;

/** Field ids used in OM messages. */
public class OMFieldIds {

  /**
   * The minimum and maximum bounds span 0 to 65535, the range of an unsigned 16-bit number, and
   * every id declared in this class falls inside it; the highest is 60415, the
   * implicit-requests-sent rate.
   */
  public static final int MNM_MIN_FIELD_ID            =    0;
  public static final int MNM_MAX_FIELD_ID            =   65535;
  /**
   * The reserved block runs from 32000 to 32767, and 32767 is also the largest signed 16-bit
   * value. The framing ids that follow, 32747 through 32767, all lie inside it, while the general,
   * device, encyclopedia and node ids sit below it and the security, time, band and meter ids sit
   * above it.
   */
  public static final int MNM_RSVD_MNM_MIN            =   32000;
  public static final int MNM_RSVD_MNM_MAX            =   32767;
  /**
   * The request id has the value 0, the same as the minimum bound, so code that compares ints sees
   * the two names as one value.
   */
  public static final int MNM_REQUEST                 =   0;
  /**
   * Declared among the ids but named as a buffer length limit; its value 31207 is below the
   * reserved block, and nothing in this class ties it to any field.
   */
  public static final int MNM_BUFFER_LOGICAL_MAX_LEN  =  31207;

  /**
   * Framing ids fill the top of the reserved block from 32747 to 32767. The values 32748, 32759
   * and 32763 are not assigned in this class, so a new framing id can take one of them without
   * clashing with an existing id.
   */
  public static final int MNM_FINGERPRINT             =  32747;
  public static final int MNM_INFRASTRUCTURE_MSG      =  32749;
  public static final int MNM_NODE_PROCESS            =  32750;
  public static final int MNM_NEUTRINO                =  32751;
  public static final int MNM_TIMESTAMP               =  32752;
  public static final int MNM_REQUEST_TIME            =  32753;
  public static final int MNM_LINGER                  =  32754;
  public static final int MNM_SAMPLE_COUNT            =  32755;
  public static final int MNM_HOT_SPARE_GROUP         =  32756;
  public static final int MNM_HOP_COUNT               =  32757;
  public static final int MNM_REQUEST_KEY             =  32758;
  public static final int MNM_USER_MSG                =  32760;
  public static final int MNM_SYSTEM_MSG              =  32761;
  public static final int MNM_FIELD_LIST              =  32762;
  public static final int MNM_REQUEST_HANDLER_RESPONSE_CODE  =  32764;
  public static final int MNM_RESPONSE_LANG           =  32765;
  public static final int MNM_RESPONSE_CODE           =  32766;
  /**
   * The response id equals the reserved maximum 32767, so it is the last value inside the block; a
   * framing id above it would fall outside the reserved range.
   */
  public static final int MNM_RESPONSE                =  32767;

  // general fi ids
  public static final int MNM_ADDRESS                 =  10046;

  // encyclopedia fi ids
  public static final int MNM_HELP                    =  20000;
  public static final int MNM_TEXT                    =  20008;

  // device fi ids
  public static final int MNM_DEVICE_NAME             =  10000;
  public static final int MNM_DEVICE_TYPE             =  10001;
  public static final int MNM_DEVICE_AKA              =  10002;
  public static final int MNM_DEVICE_RELATED_NAME     =  10003;
  public static final int MNM_DEVICE_RECOVER_FREQUENCY =  10004;
  public static final int MNM_DEVICE_OPEN_ROUTINE_NAME =  10005;
  public static final int MNM_DEVICE_SERVICE_ROUTINE_NAME =  10006;
  public static final int MNM_IO_EXEC_QUANTUM        =  10009;
  public static final int MNM_TM_EXEC_FREQUENCY       =  10012;
  public static final int MNM_ENC_NAME                =  10013;
  public static final int MNM_LEX_REF                 =  10016;
  public static final int MNM_PAGE_ROUTINE_NAME       =  10017;
  public static final int MNM_HELP_FMT                =  10018;
  public static final int MNM_PERMISSION_LEVEL        =  10019;
  public static final int MNM_TBL_NAME                =  10020;
  public static final int MNM_RULE                    =  10025;
  public static final int MNM_PHYSICAL_DEVICE_NAME    =  10039;
  public static final int MNM_IO_BLOCKING_MODE        =  10044;
  public static final int MNM_DOMAIN_NAME             =  10045;
  public static final int MNM_DEVICE_CATEGORY         =  10122;
  public static final int MNM_PROCESS_CATEGORY        =  10123;
  public static final int MNM_FINISH_OPEN_ROUTINE_NAME =  10503;
  public static final int MNM_START_CLOSE_ROUTINE_NAME =  10504;
  public static final int MNM_GROUP_NAME              =  10609;
  public static final int MNM_TIME                    =  10616;

  // Abstract Device fieldids
  public static final int MNM_REPORT_TYPE             =  20001;
  public static final int MNM_HOST_ADDRESS            =  20014;

  // node fi ids
  public static final int MNM_OMNECHANNEL_NAME        =  23000;
  public static final int MNM_OMNESTREAMENGINE_NAME   =  23001;
  public static final int MNM_GENERIC_PARAMETER       =  24000;
  public static final int MNM_APPLICATION_NAME        =  30002;
  public static final int MNM_UNIQUE_NAME             =  30003;
  /**
   * The peer ids form one consecutive run from 30100 to 30110, one number for each peer attribute.
   */
  public static final int MNM_PEER_UNIQUE_NAME        =  30100;
  public static final int MNM_PEER_HOST_NAME          =  30101;
  public static final int MNM_PEER_HOST_ADDRESS       =  30102;
  public static final int MNM_PEER_PROC_NAME          =  30103;
  public static final int MNM_PEER_LOCAL_ADDRESS      =  30104;
  public static final int MNM_PEER_PEER_ADDRESS       =  30105;
  public static final int MNM_PEER_LOCAL_PORT         =  30106;
  public static final int MNM_PEER_PEER_PORT          =  30107;
  public static final int MNM_PEER_PROCESS_ID         =  30108;
  public static final int MNM_PEER_START_TIME         =  30109;
  public static final int MNM_PEER_DEVICE_PRIVATE_NAME =  30110;
  public static final int MNM_PROCESS_NAME            =  31001;
  public static final int MNM_PROCESS_ID              =  31002;
  public static final int MNM_USER                    =  31003;
  public static final int MNM_HOSTNAME                =  31004;
  public static final int MNM_LOG_MSG_GMT             =  31013;

  // Keys
  public static final int MNM_ENVIRONMENT_VARIABLE    =  31100;
  public static final int MNM_ENVIRONMENT_VALUE       =  31101;
  public static final int MNM_PARENT_PROCESS_ID       =  31200;
  public static final int MNM_DEVICE_COUNT            =  31201;
  public static final int MNM_ENCYCLOPEDIA_COUNT      =  31202;
  public static final int MNM_PROCESS_START_DATE      =  31203;
  public static final int MNM_PROCESS_START_TIME      =  31204;
  public static final int MNM_INPUT_BUFFER_BYTES_BEHIND    =  31210;
  public static final int MNM_OUTPUT_BUFFER_BYTES_BEHIND   =  31211;
  public static final int MNM_INPUT_BUFFER_PHYSICAL_LEN    =  31212;
  public static final int MNM_OUTPUT_BUFFER_PHYSICAL_LEN   =  31213;
  public static final int MNM_CONNECT_DATE               =  31220;
  public static final int MNM_CONNECT_TIME               =  31221;
  /**
   * The reset time in seconds uses 31222, a separate id from the general seconds field at 50100,
   * so the two names are not interchangeable.
   */
  public static final int MNM_RESET_TIME_SECS_SINCE_BOE  =  31222;
  public static final int MNM_RESET_TIME_GMT_DATE        =  31223;
  public static final int MNM_RESET_TIME_GMT_TIME        =  31224;
  public static final int MNM_READ_TIME                  =  31225;
  public static final int MNM_WRITE_TIME                 =  31226;
  public static final int MNM_SECONDS_ELAPSED_SINCE_LAST_RESET = 31227;


  // Keys
  public static final int MNM_TIMER_STATE             =  31300;
  public static final int MNM_DEVICE_STATE            =  31301;
  public static final int MNM_QUEUE_STATE             =  31302;
  public static final int MNM_EXTERNAL_STATE          =  31303;
  public static final int MNM_IO_TYPE                 =  31400;
  public static final int MNM_INPUT_STATE             =  31401;
  public static final int MNM_OUTPUT_STATE            =  31402;
  public static final int MNM_RECOVERY_INPUT_STATE    =  31403;
  public static final int MNM_RECOVERY_OUTPUT_STATE   =  31404;
  public static final int MNM_PEER_ADDRESS            =  31405;
  public static final int MNM_LOCAL_ADDRESS           =  31406;
  public static final int MNM_SAF_INPUT_MANAGER       =  31500;
  public static final int MNM_SAF_OUTPUT_MANAGER      =  31501;
  public static final int MNM_SERVICE_ROUTINE_METER   =  31600;
  public static final int MNM_UNSERVICE_ROUTINE_METER =  31601;
  public static final int MNM_EXEC_QUANTUM_METER      =  31602;
  public static final int MNM_NO_DATA_METER           =  31603;
  public static final int MNM_TIMER_COUNT_METER       =  31604;
  public static final int MNM_FLUSHES                 =  31700;
  public static final int MNM_BYTES_READ              =  31701;
  public static final int MNM_LOGICAL_READS           =  31702;
  public static final int MNM_PHYSICAL_READS          =  31703;
  public static final int MNM_BYTES_WRITTEN           =  31704;
  public static final int MNM_LOGICAL_WRITES          =  31705;
  public static final int MNM_PHYSICAL_WRITES         =  31706;
  public static final int MNM_SUBMITS                 =  31707;
  public static final int MNM_OMNEVERSE_VERSION       =  31802;

  // Security fi ids
  public static final int MNM_CALLBACK                =  42000;
  public static final int MNM_PACKAGE                 =  42001;
  public static final int MNM_IS_FULLY_QUALIFIED      =  42002;
  public static final int MNM_EXPIRY_YEAR             =  46000;
  public static final int MNM_EXPIRY_MONTH            =  46001;
  public static final int MNM_EXPIRY_DATE             =  46002;
  public static final int MNM_CONTINUE_FLAG           =  46003;

  // Time
  public static final int MNM_SECONDS_SINCE_BOE       =  50100;

  // Band
  public static final int MNM_INDEX_FIELD             =  53005;



  // Meters

  public static final int MNM_MESSAGES_RECEIVED           = 60100;
  public static final int MNM_RESPONSES_RECEIVED          = 60101;
  public static final int MNM_GOOD_RESPONSES_RECEIVED     = 60102;
  public static final int MNM_BAD_RESPONSES_RECEIVED      = 60103;
  public static final int MNM_REQUESTS_RECEIVED           = 60104;
  public static final int MNM_GOOD_REQUESTS_RECEIVED      = 60105;
  public static final int MNM_BAD_REQUESTS_RECEIVED       = 60106;
  public static final int MNM_IMPLICIT_REQUESTS_RECEIVED  = 60107;
  public static final int MNM_DATA_MESSAGES_RECEIVED      = 60108;
  public static final int MNM_ACKS_RECEIVED               = 60109;
  public static final int MNM_RESPONSES_LOCAL             = 60110;
  public static final int MNM_QUIET_MODE_RESPONSES        = 60111;
  public static final int MNM_QUIET_MODE_MESSAGES         = 60112;
  public static final int MNM_BUFFERS_RECEIVED            = 60113;
  public static final int MNM_BYTES_RECEIVED              = 60114;
  public static final int MNM_DATA_MESSAGES_FORWARDED     = 60115;
  /**
   * The value 60116 is skipped among the counters, while the received rates run without a gap, so
   * the pairing shifts from here on.
   */
  public static final int MNM_GOOD_BUFFERS_RECEIVED       = 60117;
  public static final int MNM_BAD_BUFFERS_RECEIVED        = 60118;
  public static final int MNM_EMPTY_MESSAGES_RECEIVED     = 60119;
  public static final int MNM_MESSAGES_CONSUMED           = 60120;
  public static final int MNM_BYTES_CONSUMED              = 60121;
  /**
   * Implicit requests sent is numbered 60122 among the received counters rather than in the sent
   * block at 60300, and its rate is 60415, at the end of the sent-rate block.
   */
  public static final int MNM_IMPLICIT_REQUESTS_SENT      = 60122;


  /**
   * Each rate here from 60200 to 60214 matches the counter 100 below it; for example, bytes
   * received 60114 has its rate at 60214.
   */
  public static final int MNM_MESSAGES_RECEIVED_PER_SEC          = 60200;
  public static final int MNM_RESPONSES_RECEIVED_PER_SEC         = 60201;
  public static final int MNM_GOOD_RESPONSES_RECEIVED_PER_SEC    = 60202;
  public static final int MNM_BAD_RESPONSES_RECEIVED_PER_SEC     = 60203;
  public static final int MNM_REQUESTS_RECEIVED_PER_SEC          = 60204;
  public static final int MNM_GOOD_REQUESTS_RECEIVED_PER_SEC     = 60205;
  public static final int MNM_BAD_REQUESTS_RECEIVED_PER_SEC      = 60206;
  public static final int MNM_IMPLICIT_REQUESTS_RECEIVED_PER_SEC = 60207;
  public static final int MNM_DATA_MESSAGES_RECEIVED_PER_SEC     = 60208;
  public static final int MNM_ACKS_RECEIVED_PER_SEC              = 60209;
  public static final int MNM_RESPONSES_LOCAL_PER_SEC            = 60210;
  public static final int MNM_QUIET_MODE_RESPONSES_PER_SEC       = 60211;
  public static final int MNM_QUIET_MODE_MESSAGES_PER_SEC        = 60212;
  public static final int MNM_BUFFERS_RECEIVED_PER_SEC           = 60213;
  public static final int MNM_BYTES_RECEIVED_PER_SEC             = 60214;
  /**
   * The plus-100 pattern breaks here: good buffers received is 60117 but its rate is 60215, and
   * empty messages received 60119 maps to 60217, so rates must be found by name and not by
   * arithmetic.
   */
  public static final int MNM_GOOD_BUFFERS_RECEIVED_PER_SEC      = 60215;
  public static final int MNM_BAD_BUFFERS_RECEIVED_PER_SEC       = 60216;
  public static final int MNM_EMPTY_MESSAGES_RECEIVED_PER_SEC    = 60217;

  /**
   * Sent counters run from 60300 to 60316, and their rates from 60400 to 60415.
   */
  public static final int MNM_BUFFERS_SENT                    =  60300;
  public static final int MNM_MESSAGES_SENT                   =  60301;
  public static final int MNM_KEY_MESSAGES_RECEIVED           =  60302;
  public static final int MNM_GOOD_KEY_MESSAGES_RECEIVED      =  60303;
  public static final int MNM_BAD_KEY_MESSAGES_RECEIVED       =  60304;
  public static final int MNM_MESSAGES_IGNORED                =  60305;
  /**
   * The two per-buffer counters, 60306 and 60307, have no per-second id. This shifts every later
   * sent rate down by two: responses sent 60308 maps to 60406, bytes sent 60314 to 60412 and data
   * messages sent 60316 to 60414.
   */
  public static final int MNM_MESSAGES_PER_BUFFER             =  60306;
  public static final int MNM_MESSAGES_SENT_PER_BUFFER        =  60307;
  public static final int MNM_RESPONSES_SENT                  =  60308;
  public static final int MNM_GOOD_RESPONSES_SENT             =  60309;
  public static final int MNM_BAD_RESPONSES_SENT              =  60310;
  public static final int MNM_REQUESTS_SENT                   =  60311;
  public static final int MNM_GOOD_REQUESTS_SENT              =  60312;
  public static final int MNM_BAD_REQUESTS_SENT               =  60313;

  public static final int MNM_BYTES_SENT                      =  60314;
  public static final int MNM_EMPTY_MESSAGES_SENT             =  60315;
  public static final int MNM_DATA_MESSAGES_SENT              =  60316;

  /**
   * The first six sent rates, 60400 to 60405, match their counters 60300 to 60305 by adding 100.
   */
  public static final int MNM_BUFFERS_SENT_PER_SEC                         = 60400;
  public static final int MNM_MESSAGES_SENT_PER_SEC                        = 60401;
  public static final int MNM_KEY_MESSAGES_RECEIVED_PER_SEC                = 60402;
  public static final int MNM_GOOD_KEY_MESSAGES_RECEIVED_PER_SEC           = 60403;
  public static final int MNM_BAD_KEY_MESSAGES_RECEIVED_PER_SEC            = 60404;
  public static final int MNM_MESSAGES_IGNORED_PER_SEC                     = 60405;
  public static final int MNM_RESPONSES_SENT_PER_SEC                       = 60406;
  public static final int MNM_GOOD_RESPONSES_SENT_PER_SEC                  = 60407;
  public static final int MNM_BAD_RESPONSES_SENT_PER_SEC                   = 60408;
  public static final int MNM_REQUESTS_SENT_PER_SEC                        = 60409;
  public static final int MNM_GOOD_REQUESTS_SENT_PER_SEC                   = 60410;
  public static final int MNM_BAD_REQUESTS_SENT_PER_SEC                    = 60411;


  public static final int MNM_BYTES_SENT_PER_SEC                      =  60412;
  public static final int MNM_EMPTY_MESSAGES_SENT_PER_SEC             =  60413;
  public static final int MNM_DATA_MESSAGES_SENT_PER_SEC              =  60414;

  /**
   * At 60415 this is the highest id in the class and stays within the 65535 maximum bound.
   */
  public static final int MNM_IMPLICIT_REQUESTS_SENT_PER_SEC      =  60415;



} // OMFieldIds
