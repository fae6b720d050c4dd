/*
 * start and stop take no arguments and return nothing, so each implementation reports its own
 * outcome.
 */
package cn.valririo.www.service.hang;

/**
 * A background link or worker that SystemService starts and stops.
 */
public interface NetworkService {

    void start();

    void stop();
}
