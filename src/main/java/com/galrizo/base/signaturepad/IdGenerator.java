/*
 * One shared instance; the atomic counter gives each caller a distinct id, starting at 1, even
 * across threads.
 */
package com.galrizo.base.signaturepad;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 手写板 id 生成器，进程内递增
 */
class IdGenerator {
    private static final IdGenerator INSTANCE = new IdGenerator();
    private final AtomicLong id = new AtomicLong();

    static IdGenerator getInstance() {
        return INSTANCE;
    }

    long nextId() {
        return id.incrementAndGet();
    }
}
