/*
 * Caches auth tokens in memory, keyed by account, token type, an extra key and an options byte
 * array, with each value holding the token and its expiry time in milliseconds. The public methods
 * build a key and delegate to an LruCache subclass that also keeps two indexes: one from (account
 * type, token) and one from account, each mapping to the keys cached under it. These indexes let a
 * whole token or a whole account be invalidated in one call. The LruCache entryRemoved callback
 * keeps the indexes in step with evictions, removals and replacements.
 */
package com.seltatra.gaia.server.accounts;

import android.accounts.Account;
import android.util.LruCache;
import android.util.Pair;

import com.seltatra.commons.utils.EqualsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AuthTokenCache
{
    /**
     * Keys compare by value: equals checks all four fields and compares the options array by
     * content, so lookups built from equal arguments hit the same entry.
     */
    private static final class CacheKey
    {

        @Override
        public final boolean equals(Object obj)
        {
label0:
            {
                if (obj != null && (obj instanceof CacheKey))
                {
                    CacheKey other = (CacheKey)obj;
                    if (EqualsUtils.isEqual(account, other.account) && EqualsUtils.isEqual(extraKey, other.extraKey) && EqualsUtils.isEqual(authTokenType, other.authTokenType) && Arrays.equals(options, other.options))
                    {
                        break label0;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode()
        {
            // XORs the same four fields; Arrays.hashCode hashes the options by content, which
            // matches Arrays.equals in equals.
            return account.hashCode() ^ extraKey.hashCode() ^ authTokenType.hashCode() ^ Arrays.hashCode(options);
        }

        public final Account account;
        public final String authTokenType;
        public final String extraKey;
        public final byte options[];

        public CacheKey(Account account, String authTokenType, String extraKey, byte options[])
        {
            this.account = account;
            this.authTokenType = authTokenType;
            this.extraKey = extraKey;
            this.options = options;
        }
    }

    private static final class TokenLruCache extends LruCache
    {
        // Keys sharing one index entry; they leave the cache together
        private final class KeyList
        {

            public final void add(CacheKey cacheKey)
            {
                keys.add(cacheKey);
            }

            public final void removeAllFromCache()
            {
                // Each remove runs entryRemoved for that key; removing a key that is already gone
                // returns null without a callback.
                for (Iterator iterator = keys.iterator(); iterator.hasNext(); remove((CacheKey)iterator.next())) { }
            }

            private final List<CacheKey> keys;

            KeyList()
            {
                keys = new ArrayList<>();
            }
        }


        /**
         * Maps (account type, token) to every key currently caching that token, so entries sharing
         * a token can be dropped together.
         */
        private HashMap<Pair<String, String>, KeyList> byTypeAndName;
        private HashMap<Account, KeyList> byAccount;

        private void removeFromIndexes(CacheKey cacheKey, CacheValue oldValue, CacheValue newValue)
        {
            if (oldValue != null && newValue == null)
            {
                Pair pair = new Pair(cacheKey.account.type, oldValue.token);
                KeyList tokenList = byTypeAndName.remove(pair);
                if (tokenList != null)
                {
                    tokenList.removeAllFromCache();
                }
            }
        }

        @Override
        protected final void entryRemoved(boolean evicted, Object key, Object oldEntry, Object newEntry)
        {
            // LruCache passes a null newEntry when an entry is evicted or removed, and both
            // entries when put replaces the value of an existing key.
            CacheKey cacheKey = (CacheKey)key;
            CacheValue oldValue = (CacheValue)oldEntry;
            CacheValue newValue = (CacheValue)newEntry;
            // An entry that was evicted or removed (not replaced) drops every key cached for the same token
            if (oldValue != null && newValue == null)
            {
                // Removing the pair before clearing the list means the nested callbacks for the
                // other keys find no list here and stop.
                Pair pair = new Pair(cacheKey.account.type, oldValue.token);
                KeyList tokenList = byTypeAndName.remove(pair);
                if (tokenList != null)
                {
                    tokenList.removeAllFromCache();
                }
            }
            // A replaced entry leaves the list of its previous token
            if (oldValue != null && newValue != null)
            {
                unlist(byTypeAndName, new Pair(cacheKey.account.type, oldValue.token), cacheKey);
            }
            if (oldValue != null)
            {
                // A departing or replaced key leaves its account list; a replaced key was already
                // listed again by putToken before put ran.
                unlist(byAccount, cacheKey.account, cacheKey);
            }
        }

        // Takes one listing of the key out of an index, and the list too once it is empty
        private static <T> void unlist(HashMap<T, KeyList> index, T indexKey, CacheKey cacheKey)
        {
            KeyList list = index.get(indexKey);
            if (list != null)
            {
                list.keys.remove(cacheKey);
                if (list.keys.isEmpty())
                {
                    index.remove(indexKey);
                }
            }
        }

        public final void putToken(CacheKey cacheKey, CacheValue cacheValue)
        {
            // Both indexes are updated before put. On replacement, entryRemoved then takes the key
            // off the old token's list and one copy off its account list; with an unchanged token
            // both lists briefly hold it twice and one copy stays.
            Pair pair = new Pair(cacheKey.account.type, cacheValue.token);
            KeyList tokenList = byTypeAndName.get(pair);
            if (tokenList == null)
            {
                tokenList = new KeyList();
            }
            tokenList.add(cacheKey);
            byTypeAndName.put(pair, tokenList);

            KeyList accountList = byAccount.get(cacheKey.account);
            if (accountList == null) {
                accountList = new KeyList();
            }
            accountList.add(cacheKey);
            byAccount.put(cacheKey.account, accountList);

            // This put may evict older entries, which calls entryRemoved for them. Replacing an
            // existing key passes a new value, so entryRemoved drops its previous index entries.
            put(cacheKey, cacheValue);
        }

        public final void removeByTypeAndName(String accountType, String token)
        {
            // Uses get rather than remove because the first key's removal callback drops this pair
            // and clears the remaining keys itself.
            Pair pair = new Pair(accountType, token);
            KeyList tokenList = byTypeAndName.get(pair);
            if (tokenList != null)
            {
                tokenList.removeAllFromCache();
            }
        }

        public final void removeByAccount(Account account)
        {
            // Taking the list out of byAccount first means the callbacks' unlist calls find no
            // account list, so the list being iterated is not changed underneath.
            KeyList accountList = byAccount.remove(account);
            if (accountList != null)
            {
                accountList.removeAllFromCache();
            }
        }

        // Entries are sized by the length of their token
        @Override
        protected final int sizeOf(Object key, Object value)
        {
            // With MAX_BYTES, this caps the total token characters at 64000; with 1000-character
            // tokens, about 64 entries fit before the least recently used are evicted.
            return valueLength((CacheValue)value);
        }

        private static int valueLength(CacheValue cacheValue)
        {
            return cacheValue.token.length();
        }

        public TokenLruCache()
        {
            super(MAX_BYTES);

            byTypeAndName = new HashMap<>();
            byAccount = new HashMap<>();
        }
    }

    private static final class CacheValue
    {

        public final String token;
        public final long expiryTime;

        public CacheValue(String token, long expiryTime)
        {
            this.token = token;
            this.expiryTime = expiryTime;
        }
    }


    public AuthTokenCache()
    {
        cache = new TokenLruCache();
    }

    public final void put(Account account, String token, String authTokenType, String extraKey, byte options[],
                          long expiryTime)
    {
        // The indexes read account.type, so a null account is rejected, while a null token or an
        // already passed expiry is ignored without error.
        if (account == null)
        {
            throw new NullPointerException();
        }
        if (token == null)
        {
            return;
        }
        // A token whose expiryTime equals the current time is still stored, though get treats that
        // same instant as expired.
        if (System.currentTimeMillis() > expiryTime)
        {
            return;
        } else
        {
            CacheKey cacheKey = new CacheKey(account, authTokenType, extraKey, options);
            CacheValue cacheValue = new CacheValue(token, expiryTime);
            cache.putToken(cacheKey, cacheValue);
            return;
        }
    }

    public final void invalidateByTypeAndName(String accountType, String token)
    {
        cache.removeByTypeAndName(accountType, token);
    }

    public final void invalidateAccount(Account account)
    {
        cache.removeByAccount(account);
    }

    public final String get(Account account, String authTokenType, String extraKey, byte options[])
    {
        CacheKey cacheKey = new CacheKey(account, authTokenType, extraKey, options);
        CacheValue cacheValue = (CacheValue)cache.get(cacheKey);
        long now = System.currentTimeMillis();
        // Expiry is inclusive: with expiryTime 5000 and now 5000, get returns null.
        if (cacheValue == null || now >= cacheValue.expiryTime)
        {
            // An expired token is dropped together with every key that shares it
            if (cacheValue != null)
            {
                invalidateByTypeAndName(account.type, cacheValue.token);
            }
            return null;
        } else
        {
            return cacheValue.token;
        }
    }

    private static final int MAX_BYTES = 64000;

    private TokenLruCache cache;

}
