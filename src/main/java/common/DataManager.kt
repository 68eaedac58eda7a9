package common

/** The error a 3-D Secure challenge ends with when it times out (the SDK passes no exception then). */
class DataManager : Exception()
